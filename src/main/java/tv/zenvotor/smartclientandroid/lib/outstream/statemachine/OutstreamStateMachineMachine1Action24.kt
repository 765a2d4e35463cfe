package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.utils.toGone

class OutstreamStateMachineMachine1Action24(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke() {
        owner.stateMachine.run {
            // Playback is stopped and the tracking helpers are disabled before the slot is
            // reported complete.
            playerWrapper.playWhenReady = false
            visibilityObserver.observingRequested = false
            eventRequester.isActive = false
            timeUpdateDispatcher.isActive = false
            onAdSlotComplete()
            // Any other onEndBehaviour leaves the player view as it is.
            when(config.onEndBehaviour) {
                SxOnEndBehaviour.COLLAPSE -> playerView.toGone()
                // A skipped ad collapses even in REPEAT_BUTTON mode, and only a fully watched ad
                // shows the repeat button.
                SxOnEndBehaviour.REPEAT_BUTTON -> if (wasSkipped) {
                    playerView.toGone()
                } else {
                    showRepeatButton()
                }
                else -> {}
            }
        }
    }
}
