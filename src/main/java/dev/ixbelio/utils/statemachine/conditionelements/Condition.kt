package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Basic implementation of [ICondition], built with the machine DSL.
 */
data class Condition(
    override val event: IComboElement? = null,
    override val states: List<IComboElement> = emptyList(),
    override val action: (suspend ExecutorScope.() -> IComboElement)? = null
) : ICondition {

    /**
     * Matches an input element whose event matches [event] and whose state matches one of
     * [states].
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>) =
        other is IInputElement && event?.let { other.match(it, previousStateChanges) } != false &&
                (states.isEmpty() || states.any { other.match(it, previousStateChanges) })
}
