package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

class OutstreamStateMachineMachine1Action21(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke() {
        owner.stateMachine.run {
            eventRequester.isActive = false
            timeUpdateDispatcher.isActive = false
            // This is the buffering case, so isBuffering is set here, unlike in Action22.
            isBuffering = true
            // A stall before playback first starts emits no PLAYER_PAUSE.
            if (adMediaStarted) eventType = SxEventType.PLAYER_PAUSE
        }
    }
}
