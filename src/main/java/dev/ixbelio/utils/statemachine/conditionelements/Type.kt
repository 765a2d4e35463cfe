package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

/**
 * Basic implementation for a data type element.
 *
 * @constructor
 * Return a new instance of a data type element.
 *
 * @property type   type of the filling data element
 */
abstract class Type<T : IData>(override val type: KClass<T>) : Slave(), IType<T> {

    /**
     * Matching uses the IType rules, so any two type elements with the same class match each
     * other.
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>) =
        super<IType>.match(other, previousStateChanges)

    /**
     * Logs show the data class name.
     */
    override fun toString() = type.getName()
}
