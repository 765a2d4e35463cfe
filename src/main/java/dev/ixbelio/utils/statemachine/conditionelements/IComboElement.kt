/*
 * Pairs a master with optional data and classifies the master for the matcher; a state group does
 * not count as an event group.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * A master element with an optional slave: an event with its data, or a state with its data.
 */
interface IComboElement : IConditionElement, IActionResult {

    val master: IMaster

    /**
     * A null slave in a condition accepts any slave, so +E matches E with any data while E * D
     * needs matching data.
     */
    val slave: ISlave?

    val state: IState?
        get() = master as? IState

    val hasEvent: Boolean
        get() = master is IEvent

    val hasEventGroup: Boolean
        get() = master is IGroup<*> && master !is IStateGroup<*>

    val hasState: Boolean
        get() = master is IState

    val hasStateGroup: Boolean
        get() = master is IStateGroup<*>

    /**
     * Matches a combo of a condition: the masters must match, and the condition's slave, if it
     * has one, must match this slave.
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>) =
        other is IComboElement && master.match(other.master, previousStateChanges) &&
                other.slave?.match(slave, previousStateChanges) != false
}
