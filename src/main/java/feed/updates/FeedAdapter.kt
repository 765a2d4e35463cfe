/*
 * Extends the page adapter for feed screens. Items are set or replaced as a whole or inserted one
 * at a time. Rows are found by the feed item their data carries, so reactions, answers and EPG
 * changes redraw only the rows affected. The insert listener given to setItems is kept for later
 * inserts.
 */
package feed.updates

import app.feed.items.EpgItem
import app.feed.items.EpisodeStartItem
import app.feed.items.FeedGenericItem
import app.feed.items.PodCastItemData
import app.feed.items.SocialItem
import app.feed.items.StartClipItem
import app.feed.items.StartNewsItem
import rtl2.whitelabel.common.recyclerv2.ItemInsertListener
import rtl2.whitelabel.common.recyclerv2.PageAdapter
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.epg.data.EPGData
import rtl2.whitelabel.core.episode.data.Episode
import rtl2.whitelabel.core.feed.data.FeedDataItem

/** The adapter of a feed screen; it also redraws rows whose item or EPG changed. */
class FeedAdapter : PageAdapter() {
    /**
     * Set only by setItems. Before that, insertItem reports to no one.
     */
    private var insertListener: ItemInsertListener? = null

    /** Shows [items] and tells [listener] where they went; later inserts tell it too. */
    fun setItems(items: List<RecyclerItem<*>>, listener: ItemInsertListener) {
        insertListener = listener
        // Hands the items to the page adapter. The listener is then told of one insert that covers
        // every row from position 0.
        submitItems(items)
        listener.onInserted(0, items.size)
    }

    /**
     * Does the same as setItems.
     */
    fun submitItems(items: List<RecyclerItem<*>>, listener: ItemInsertListener) = setItems(items, listener)

    /**
     * Hands the items to the page adapter without telling the insert listener.
     */
    fun replaceItems(items: List<RecyclerItem<*>>) = submitItems(items)

    fun insertItem(position: Int, item: RecyclerItem<*>, notifyListener: Boolean) {
        // Copies the list and adds the item at position. The position must lie in 0..size, or add
        // throws.
        items = items.toMutableList().apply { add(position, item) }
        // When notifyListener is false, the insert is not reported.
        if (notifyListener) insertListener?.onInserted(position, 1)
    }

    /** Redraws each row that shows [item], with the counts and answer that it brings. */
    fun updateItem(item: FeedDataItem) {
        // Matches rows by itemStringId, so every row that shows the same item is updated. Rows
        // whose data holds no feed item are skipped.
        items.forEachIndexed { position, row ->
            val shown = feedItemOf(row.data)
            if (shown != null && shown.itemStringId == item.itemStringId) {
                // Copies the new values into the row's own item instead of replacing it, so the
                // row keeps its data object.
                FeedItemUpdater.copyUpdateFields(shown, item)
                // Redraws the whole row, without a payload.
                notifyItemChanged(position)
            }
        }
    }

    /** The EPG row takes the new EPG, and the episode teaser the current episode. */
    fun updateEpg(epgData: EPGData, episode: Episode?) {
        // Passes the new data to the row as a payload, and other rows stay as they are. The teaser
        // gets the episode, the EPG's show type and true.
        items.forEachIndexed { position, row ->
            when (row) {
                is EpgItem -> notifyItemChanged(position, epgData)
                is EpisodeStartItem -> notifyItemChanged(position, EpisodeStartItem.EpisodeData(episode, epgData.getType(), true))
            }
        }
    }

    /**
     * A clip row counts only when its identifier is a feed item. Social data keeps its item in the
     * field named item.
     */
    private fun feedItemOf(data: Any?): FeedDataItem? = when (data) {
        is FeedDataItem -> data
        is StartNewsItem.NewsData -> data.feedDataItem
        is FeedGenericItem.FeedGenericData -> data.feedDataItem
        is PodCastItemData -> data.feedDataItem
        is SocialItem.SocialData -> data.item
        is StartClipItem.ClipData -> data.modelIdentifier as? FeedDataItem
        else -> null
    }
}
