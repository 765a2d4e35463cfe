/*
 * Selects the condition for an event, hands the event on to a bound machine and runs the action to
 * get the next state.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.ICondition
import dev.ixbelio.utils.statemachine.conditionelements.InputElement

object Matcher {

    /**
     * The first condition, in the order they were added, that matches [event] in [state] runs its
     * action and so decides the next state; without a match the state stays. An event that is a
     * state (one just entered) is matched against the conditions without an event, which act as
     * entry actions, and any other event against the conditions with one. A condition bound to
     * another machine also hands the event on to it.
     */
    suspend fun findStateForEvent(
        event: IComboElement,
        state: IComboElement,
        previousChanges: List<OnStateChanged>,
        conditions: Map<Long, ICondition>,
        bindings: Map<ICondition, IMachineEx>
    ): IComboElement {
        // MachineEx passes an entered state as the event, so a master that is neither an event nor
        // an event group marks an entry lookup.
        val entered = !event.hasEvent && !event.hasEventGroup
        val input = InputElement(event, state)
        val condition = conditions.values.firstOrNull {
            (it.event == null) == entered && it.match(input, previousChanges)
        } ?: return state
        // The bound machine gets the event before the action runs and is not waited for.
        bindings[condition]?.fireAndForget(event)
        // A condition without an action keeps the state.
        return condition.action?.invoke(ExecutorScope(event, state, previousChanges)) ?: state
    }
}
