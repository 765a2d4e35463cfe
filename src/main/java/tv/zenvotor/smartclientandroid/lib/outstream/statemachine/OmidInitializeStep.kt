package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

/**
 * Initializes OMID for the surface view and the overlay container.
 *
 * @param machine The state machine.
 */
internal class OmidInitializeStep(private val machine: OutstreamStateMachine) {

    /**
     * Returns Unit, so unlike StartAdSlotStep it yields no next state of its own.
     */
    suspend operator fun ExecutorScope.invoke() {
        // All inputs are read from the machine each time the step runs, with mainScope passed as
        // the coroutine scope.
        machine.omidInitialize(
            machine.facade,
            machine.surfaceView,
            machine.overlayContainer,
            machine.config,
            machine.mainScope
        )
    }
}
