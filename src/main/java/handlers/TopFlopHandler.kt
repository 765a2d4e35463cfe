/*
 * Passes the item of a top/flop action to FeedItemUpdater, so every feed redraws it. Nothing else
 * is changed here.
 */
package handlers

import app.resources.BaseViewModel
import feed.updates.FeedItemUpdater
import ralrelia.RalreLiaAction

object TopFlopHandler {
    /** The feeds redraw the top/flop item in the state the action left it. */
    fun handleRalreLiaAction(viewModel: BaseViewModel, ralreLiaAction: RalreLiaAction) {
        FeedItemUpdater.onFeedItemUpdated(ralreLiaAction.feedDataItem)
    }
}
