package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

class OutstreamStateMachineMachine1Action23(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke() {
        owner.stateMachine.run {
            // eventType is written twice, with ENDED first.
            eventType = SxEventType.ENDED
            visibilityObserver.observingRequested = false
            eventRequester.isActive = false
            timeUpdateDispatcher.isActive = false
            adOverlayContainer.skipVisible = false
            // After this action, eventType holds TIME_UPDATE, not ENDED.
            eventType = SxEventType.TIME_UPDATE
        }
    }
}
