package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

/**
 * One state change of a machine: the state before, the event that caused it and the state after.
 */
data class OnStateChanged(
    val stateBefore: IComboElement,
    val event: IComboElement,
    val stateAfter: IComboElement
)
