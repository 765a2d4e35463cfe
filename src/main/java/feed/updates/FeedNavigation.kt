/*
 * Turns a tapped feed item into a navigation event and hands it to the row's listener.
 */
package feed.updates

import app.feed.items.FeedItemMapper
import rtl2.whitelabel.core.feed.data.FeedDataItem

object FeedNavigation {
    /** A tapped item goes to the screen that FeedItemMapper finds for it; items with none do nothing. */
    fun dispatchNavigation(listener: FeedItemListener, feedDataItem: FeedDataItem?) {
        // The call ends quietly when the item is null or the mapper returns null.
        feedDataItem?.let { FeedItemMapper.map(it) }?.let { listener.onNavigationEvent(it) }
    }
}
