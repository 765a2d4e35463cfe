package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

/**
 * Abstraction of a state group element, which is used in certain conditions.
 *
 * @constructor
 * Return a new instance of a state group.
 */
abstract class StateGroup<T : State>(type: KClass<T>) : Group<T>(type), IStateGroup<T> {
    /**
     * Overridden match function which fits specific behaviour of this state group element.
     *
     * @param other     other condition element
     * @return          true if elements matches, false otherwise
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ) = super<IStateGroup>.match(other, previousStateChanges)

    /**
     * Returns the name of the state type of this group.
     *
     * @return  name of the state type
     */
    override fun toString(): String = type.getName()
}
