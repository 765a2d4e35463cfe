package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IData
import dev.ixbelio.utils.statemachine.conditionelements.ISlave

/**
 * Execution context that condition actions are invoked with.
 *
 * @property event Event element being processed.
 * @property state Current state element.
 * @property previousChanges Previous state changes.
 * @property eventData Optional [ISlave] payload of the event.
 * @property stateData Optional [ISlave] payload of the current state.
 */
data class ExecutorScope(
    val event: IComboElement,
    val state: IComboElement,
    val previousChanges: List<OnStateChanged>
) {

    /**
     * Read once when the scope is built. Being declared in the body, these stay out of the data
     * class equals, hashCode and copy, which derive them from event and state.
     */
    val eventData: ISlave? = event.slave
    val stateData: ISlave? = state.slave

    @Suppress("UNCHECKED_CAST")
    fun <D : IData> eventData(): D = eventData as D

    /**
     * Unchecked cast: a wrong D fails only where the result is used as D, and a null payload comes
     * back typed as non-null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <D : IData> stateData(idx: Int = 0): D = stateData as D

}
