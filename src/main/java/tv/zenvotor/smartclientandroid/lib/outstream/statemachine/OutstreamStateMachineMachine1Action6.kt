package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

class OutstreamStateMachineMachine1Action6(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke(ex: ExecutorScope) {
        owner.stateMachine.run {
            isVisible = (ex.eventData() as OutstreamData.Visibility).visibility ==
                    OutstreamData.StateVisibility.VISIBLE
            // Playback follows visibility, so any value other than VISIBLE stops playWhenReady.
            playerWrapper.playWhenReady = isVisible
        }
    }
}
