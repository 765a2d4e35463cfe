/*
 * Builds the list of the start page from FeedListParams. ItemListFactory supplies the opening
 * items and the items of each row. This code adds the episode teaser with a space after it and the
 * subscription banner. All items share the navigation callback taken from the builder.
 */
package feedlist

import app.feed.items.EpisodeStartItem
import app.feed.items.ItemBuilder
import app.feed.items.ItemListFactory
import app.feed.items.SubscriptionBanner
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.SpaceRVItem
import rtl2.whitelabel.core.ads.AdPosition
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.epg.data.EPGShowType
import rtl2.whitelabel.core.episode.data.Episode
import subscription.SubscriptionManager

/** Builds the start page: EPG and episode teaser first, the subscription banner, then the rows. */
object ListItemFactory {
    fun buildItems(builder: ItemBuilder<FeedListParams>): List<RecyclerItem<*>> {
        val params = builder.getData()
        val navigation = ItemListFactory.navigationOf(builder)
        // A segment control value that is not a Module is passed on as null.
        val items = ArrayList(ItemListFactory.buildInitialItems(params.epgItemData, builder.getSegmentControlData() as? Module, navigation))
        // A missing hide flag hides the teaser, like the fragment's own check.
        if (params.episode != null && params.hideEpisodeTeaser == false) {
            // The teaser gets the show type of the EPG data, or null when there is no EPG data.
            items.add(createEpisodeTeaser(params.episode, params.epgItemData?.data?.getType(), navigation))
            // A space of 16 separates the teaser from the banner that follows.
            items.add(SpaceRVItem(16))
        }
        // A banner is added to every page. Its flag is true when the user is not subscribed.
        items.add(SubscriptionBanner(!SubscriptionManager.isSubscribed()))
        // The rows keep the order in which the params list them.
        params.rows.forEach { items.addAll(ItemListFactory.createRowItems(it, builder)) }
        return items
    }

    /** The current episode's teaser; where the show offers its chat, a tap opens it. */
    fun createEpisodeTeaser(episode: Episode, type: EPGShowType?, navigation: (NavigationEvent) -> Unit): RecyclerItem<*> =
        EpisodeStartItem(EpisodeStartItem.EpisodeData(episode, type, true)) { showType, tapped ->
            if (showType == EPGShowType.SHOW_CHAT_BUTTON) navigation(NavigationEvent(ActionType.CHAT, DialogCategory.CHAT, tapped))
        }

    /**
     * Returns the ad positions that ItemListFactory uses by default.
     */
    fun adPositions(): List<AdPosition> = ItemListFactory.defaultAdPositions()
}
