package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

import tv.zenvotor.smartclientandroid.lib.utils.toGone

/**
 * Handles a failed ad slot.
 *
 * - stops playback when ready.
 * - hides the player view.
 *
 * @param machine The state machine instance.
 */
internal class AdSlotFailedStep(private val machine: OutstreamStateMachine) {

    suspend operator fun ExecutorScope.invoke(): OutstreamState {
        // Clearing playWhenReady stops playback without releasing the player, and runs before the
        // view is hidden.
        machine.playerWrapper.playWhenReady = false
        machine.playerView.toGone()
        return OutstreamState.AD_SLOT_FAILED
    }
}
