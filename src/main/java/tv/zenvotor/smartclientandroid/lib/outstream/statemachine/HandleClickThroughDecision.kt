package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult

/**
 * Expects the state data to be the BeforeDialogPlaybackState stored when the dialog state was
 * entered.
 */
private fun BaseOutstreamStateMachine.restorePlayback(
    scope: ExecutorScope,
): IActionResult {
    isPlaybackActive = true
    return scope.stateData<OutstreamData.BeforeDialogPlaybackState>().state
}

/**
 * Resolves the user's decision from the click-through dialog.
 *
 *  • **Accepted** → open the web browser and wait for it to open.
 *  • **Declined** → restore the state from before the dialog.
 */
internal suspend fun BaseOutstreamStateMachine.handleClickThroughDecision(
    dsl: MachineDsl,
    scope: ExecutorScope,
): IActionResult? {
    val eventData = scope.eventData<OutstreamData.ClickThroughDecision>()

    return if (eventData.accepted) {
        // user accepted → open browser
        val url = facade.clickThrough()
        // A missing URL after acceptance is handled like a decline: playback resumes in the
        // pre-dialog state.
        if (url != null) {
            openWebBrowser(url)
            with(dsl) {
                // The stored pre-dialog state travels along as state data.
                OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN * scope.stateData()
            }
        } else {
            Log.e("NO URL FOR CLICK THROUGH PROVIDED")
            restorePlayback(scope)
        }
    } else {
        // user cancelled → return to the state we were in before the dialog
        restorePlayback(scope)
    }
}
