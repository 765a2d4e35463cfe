package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

class OutstreamStateMachineMachine1Action20(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke() {
        owner.stateMachine.run {
            // Every later pause or buffer action checks adMediaStarted, which is set true only
            // here.
            visibilityObserver.observingRequested = true
            eventRequester.isActive = true
            timeUpdateDispatcher.isActive = true
            isBuffering = false
            // From now on, a pause or a buffer reports PLAYER_PAUSE, because Action21 and Action22
            // check this flag.
            adMediaStarted = true
            eventType = SxEventType.PLAYER_PLAY
        }
    }
}
