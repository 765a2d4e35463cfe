package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.ExecutorScope

/**
 * Interface of a condition: an optional event, the states it applies in and its action.
 */
interface ICondition : IConditionElement {

    /** Event with its data or data type; null for a condition that acts on entering a state. */
    val event: IComboElement?

    /** States (or groups) the condition applies in; empty means any state. */
    val states: List<IComboElement>

    /** Runs when the condition matches and returns the next state. */
    val action: (suspend ExecutorScope.() -> IComboElement)?
}
