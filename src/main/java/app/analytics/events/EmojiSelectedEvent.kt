/*
 * Records the choice of an emoji on a feed item. The init block adds the item's title, id, account
 * name, date and time, then the emoji number, and then mirrors these as custom text in
 * addFeedParams. Extra tracker classes are listed before the default ones.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.ChooseEmoji
import app.analytics.TrackingAction
import app.analytics.TrackingEvent
import rtl2.whitelabel.core.feed.data.FeedDataItem

class EmojiSelectedEvent(item: FeedDataItem, emoji: Int) : BaseTrackingEvent() {

    init {
        addTitle(item.title ?: "")
        addItemId(item.itemStringId.orEmpty())
        addAccountName(item.accountName.orEmpty())
        addDate(item.dateTimePair.first)
        addTime(item.dateTimePair.second)

        // The emoji is stored twice: once here as param "emoji_number" with index 29, and once as
        // custom text in addFeedParams. For example, emoji 3 becomes "3" in both places.
        addParam("emoji_number", 29, emoji.toString())
        addFeedParams(item, emoji)
    }

    private fun addFeedParams(item: FeedDataItem, emoji: Int) {
        addCustomText("account name", item.accountName.orEmpty())
        addCustomText("title", item.title ?: "")

        // A null topic becomes an empty string rather than being left out.
        val topic = item.topic?.let {
            it.name
        } ?: ""
        addCustomText("content topic", topic)
        addCustomText("emoji number", "$emoji")
    }

    override fun getKey(): TrackingEvent {
        return ChooseEmoji
    }

    override fun getTrackedClasses(): List<Class<*>> {
        val supportedClasses = getExtraClasses().toMutableList()
        supportedClasses.addAll(getDefaultClasses())
        return supportedClasses
    }

    override fun getEventItems(): List<TrackingAction> {
        return listOf(AddAction("emoji selected"))
    }

}
