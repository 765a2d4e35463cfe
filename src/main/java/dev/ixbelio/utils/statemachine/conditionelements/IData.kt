package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Interface of a data condition element.
 */
interface IData : ISlave {

    /**
     * Data matches equal data, or a type element of its class.
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>) =
        if (other is IType<*>) other.type.isInstance(this) else this == other
}
