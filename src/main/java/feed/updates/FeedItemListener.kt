/*
 * Lets feed rows report up to their screen: a reaction along with the previous one if there was
 * one, a top/flop action, or a request to navigate.
 */
package feed.updates

import navigation.NavigationEvent
import ralrelia.RalreLiaAction
import rtl2.whitelabel.core.feed.data.FeedDataItem

/** What a feed row hands up to its screen: emoji reactions, top/flop actions and taps. */
interface FeedItemListener {
    /**
     * oldReactionId is used only when hasOldReaction is true.
     */
    fun onReaction(feedDataItem: FeedDataItem, reactionId: Int, hasOldReaction: Boolean, oldReactionId: Int)

    fun onRalreLiaAction(ralreLiaAction: RalreLiaAction)

    fun onNavigationEvent(navigationEvent: NavigationEvent)
}
