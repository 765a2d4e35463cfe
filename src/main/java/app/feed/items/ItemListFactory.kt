/*
 * Builds recycler rows from feed data and ItemBuilder settings. createItems maps a whole feed and
 * createRowItems maps one teaser row. Both fall back on createItem, which picks the row class from
 * the FeedType. Taps reach the builder's FeedItemListener, either directly or through
 * navigationOf.
 */
package app.feed.items

import android.view.ViewGroup
import extensions.formatWithHtml
import feed.updates.FeedNavigation
import labels.TypeLabelMapper
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.ads.AdPosition
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedType
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier
import rtl2.whitelabel.core.start.data.FeedTeaserRow

/**
 * Turns feed data into rows: each feed item becomes the item class of its FeedType, and a teaser
 * row becomes its title and one teaser per entry. Types without an item class give no row.
 */
object ItemListFactory {
    /** What the start page shows before its feed arrives: the segmented control and the EPG row. */
    fun buildInitialItems(
        epgItemData: EPGItemData?,
        module: Module?,
        navigation: (NavigationEvent) -> Unit
    ): List<RecyclerItem<*>> = listOfNotNull(
        module?.takeIf { it.showSegmentedControl() }?.let { SegmentControlItem(it, navigation) },
        epgItemData?.let { EpgItem(it, navigation) }
    )

    /**
     * The index passed to createItem is the position in the data list, so items that give no row
     * still count; a video that follows one unsupported item gets index 1.
     */
    fun createItems(builder: ItemBuilder<ArrayList<FeedDataItem>>): ArrayList<RecyclerItem<*>> =
        builder.getData().mapIndexedNotNullTo(ArrayList()) { index, item -> createItem(item, index, builder) }

    /** A row without entries gives nothing, not even its title. */
    fun createRowItems(row: FeedTeaserRow, builder: ItemBuilder<*>): List<RecyclerItem<*>> {
        val navigation = navigationOf(builder)
        // Every teaser in the row shares the builder's item width and wraps its height.
        val width = builder.getItemWidth()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val teaserType = row.teaserType
        val items: List<RecyclerItem<*>> = when (teaserType) {
            // Feed teasers become podcast teasers for podcast items and news teasers for every
            // other type.
            FeedTeaserRow.TeaserType.FEED -> row.items.map {
                if (it.feedType == FeedType.PODCAST) PodcastTeaserItem(it, width, height, navigation)
                else TeaserRollNewsItem(it, width, height, navigation)
            }
            FeedTeaserRow.TeaserType.PERSON -> row.persons.map { PersonItem(it, width, height, navigation) }
            FeedTeaserRow.TeaserType.VIDEO -> row.items.map {
                TeaserRollClipItem(TeaserRollClipData(it, row.showDate == true), width, height, navigation)
            }
            // With no teaser type, entries render as full feed items through createItem, and
            // unsupported types are dropped.
            null -> row.items.mapIndexedNotNull { index, item -> createItem(item, index, builder) }
        }
        val title = row.title
        // A title row needs entries, a teaser type and a title. A PERSON row with two persons and
        // a title gives three rows; the same row without a title gives two.
        if (items.isEmpty() || teaserType == null || title == null) return items
        // Tapping the title navigates only when FeedItemMapper builds an event from the teaser
        // type and the row's more data.
        return listOf(TeaserTitleItem(title, row.more) { FeedItemMapper.createTeaser(teaserType, row.more)?.let(navigation) }) + items
    }

    fun createItem(item: FeedDataItem, index: Int, builder: ItemBuilder<*>): RecyclerItem<*>? {
        // With no listener on the builder, open and the image-link tap do nothing.
        val listener = builder.getFeedItemListener()
        val emojiReactions = builder.getEmojiReactionsModel()
        // open dispatches only identifiers that are FeedDataItems; any other ModelIdentifier
        // reaches dispatchNavigation as null.
        val open: (ModelIdentifier?) -> Unit = { listener?.let { l -> FeedNavigation.dispatchNavigation(l, it as? FeedDataItem) } }
        val social = SocialItem.SocialData(item, item.feedType.isVideo)
        // Types outside these branches give null, and both createItems and createRowItems drop
        // nulls.
        return when (item.feedType) {
            FeedType.NEWS, FeedType.TEXT, FeedType.ARTICLE, FeedType.GALLERY ->
                StartNewsItem(StartNewsItem.NewsData(item.title, item.text.formatWithHtml(), item.image, item, emojiReactions), listener)
            FeedType.QUIZ, FeedType.POLL, FeedType.POWER_QUIZ, FeedType.POWER_POLL, FeedType.SWIPER,
            FeedType.SWING_O_METER, FeedType.RANKING -> FeedGenericItem(
                FeedGenericItem.FeedGenericData(
                    TypeLabelMapper.getDisplayValue(item.type?.slug), item.title, item.text.formatWithHtml(),
                    item.image, item.isOpen, emojiReactions, item, false
                ), listener
            )
            FeedType.VIDEO -> StartClipItem(StartClipItem.ClipData(item.title, item.text, item.image, item.videoDuration, index, item), open)
            FeedType.PODCAST -> PodcastItem(PodCastItemData(item, emojiReactions), listener)
            FeedType.FB_POST, FeedType.FB_PHOTO, FeedType.FB_VIDEO -> FacebookItem(social, open)
            FeedType.INSTAGRAM_POST, FeedType.INSTAGRAM_VIDEO -> InstagramTeaser(social, open)
            FeedType.TWITTER_POST, FeedType.TWITTER_VIDEO -> TwitterTeaser(social, open)
            // An image link that FeedItemMapper cannot map gives no row.
            FeedType.IMAGE_LINK -> FeedItemMapper.map(item)?.let { event ->
                FeedLinkItem(item, event) { listener?.onNavigationEvent(event) }
            }
            else -> null
        }
    }

    /** Taps in rows of this builder reach its listener. */
    fun navigationOf(builder: ItemBuilder<*>): (NavigationEvent) -> Unit =
        { event -> builder.getFeedItemListener()?.onNavigationEvent(event) }

    /**
     * Returns every AdPosition in declaration order, as a new mutable list the caller can trim.
     */
    fun defaultAdPositions(): MutableList<AdPosition> = AdPosition.values().toMutableList()
}
