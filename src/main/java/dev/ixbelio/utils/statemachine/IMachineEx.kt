package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

/**
 * A state machine driven by events.
 */
interface IMachineEx {

    /**
     * The last event fired; setting one fires it like [fireAndForget].
     */
    var event: IComboElement

    /**
     * Suspends until every event fired so far is processed.
     */
    suspend fun suspendUtilProcessingFinished()

    /**
     * Queues [event] and suspends until it is processed.
     *
     * @return the state after the event
     */
    suspend fun fire(event: IComboElement): IComboElement

    /**
     * Queues [event] and returns at once.
     */
    fun fireAndForget(event: IComboElement)
}
