package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

/**
 * Starts the ad slot of the facade.
 *
 * Transitions to [OutstreamState.AD_SLOT_STARTED]
 *
 * @param machine The state machine.
 */
internal class StartAdSlotStep(private val machine: OutstreamStateMachine) {

    /**
     * Declared on ExecutorScope, so it can only be called from that scope; the return value is the
     * next state.
     */
    suspend operator fun ExecutorScope.invoke(): OutstreamState {
        // AD_SLOT_STARTED is returned only after startAdSlot completes; if it throws, no state is
        // returned.
        machine.facade.startAdSlot()
        return OutstreamState.AD_SLOT_STARTED
    }
}
