/*
 * Applies an emoji choice to a feed item on the device. It tracks the choice, adjusts the counts,
 * marks the emoji as the user's own, and then hands the item to FeedItemUpdater so that every feed
 * shows it.
 */
package handlers

import app.analytics.events.EmojiSelectedEvent
import app.resources.BaseViewModel
import feed.updates.FeedItemUpdater
import rtl2.whitelabel.core.feed.data.FeedDataItem
import tracking.Tracker

object ReactionHandler {
    /**
     * Counts the user's emoji for the item, taking back an earlier one, and hands the item with
     * its new counts to the feeds.
     */
    fun handleReaction(
        viewModel: BaseViewModel,
        feedDataItem: FeedDataItem,
        reactionId: Int,
        hasOldReaction: Boolean,
        oldReactionId: Int
    ) {
        Tracker.dispatch(EmojiSelectedEvent(feedDataItem, reactionId))
        val counts = feedDataItem.reactionCounts.orEmpty().toMutableMap()
        // The old emoji's count drops by one but never below 0, and an unknown old id ends at 0.
        // For example, {1:3, 2:5} with old 1 and new 2 gives {1:2, 2:6}.
        if (hasOldReaction) counts[oldReactionId] = ((counts[oldReactionId] ?: 1) - 1).coerceAtLeast(0)
        // When the old and new emoji are the same, the count ends where it started: 5 goes to 4
        // and back to 5.
        counts[reactionId] = (counts[reactionId] ?: 0) + 1
        feedDataItem.reactionCounts = counts
        feedDataItem.ownReaction = reactionId
        FeedItemUpdater.onFeedItemUpdated(feedDataItem)
    }
}
