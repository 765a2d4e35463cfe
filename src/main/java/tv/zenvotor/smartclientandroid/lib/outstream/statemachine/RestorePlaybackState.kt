/*
 * Re-enables playback and returns the state saved in BeforeDialogPlaybackState, so the machine
 * resumes where it was before the click-through.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

internal suspend fun BaseOutstreamStateMachine.restorePlaybackState(
    scope: ExecutorScope,
) = run {
    isPlaybackActive = true
    scope.stateData<OutstreamData.BeforeDialogPlaybackState>()
        .state
}
