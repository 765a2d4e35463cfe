package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Interface of an event condition element.
 */
interface IEvent : IMaster {

    /**
     * An event matches itself, or a group whose type it belongs to.
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>) =
        this == other || other is IGroup<*> && other.type.isInstance(this)
}
