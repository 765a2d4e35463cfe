package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

class OutstreamStateMachineMachine1Action22(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke() {
        owner.stateMachine.run {
            eventRequester.isActive = false
            timeUpdateDispatcher.isActive = false
            // This is the same as Action21 except that isBuffering is left unchanged.
            if (adMediaStarted) eventType = SxEventType.PLAYER_PAUSE
        }
    }
}
