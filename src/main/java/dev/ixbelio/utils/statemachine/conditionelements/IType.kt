package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.OnStateChanged
import kotlin.reflect.KClass

/**
 * Interface of a data type condition element.
 */
interface IType<T : IData> : ISlave {
    /**
     * Type of the filling data class.
     */
    val type: KClass<T>

    /**
     * Overridden match function which fits specific behaviour of this data type element.
     *
     * @param other 	other condition element, should be a data element or another data type element
     * @return			true if elements matches, false otherwise
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>): Boolean {
        // Data matches by instance check, so subclasses of the type count. Two type elements need
        // the exact same class; a subclass type does not match its parent type.
        val result = when(other) {
            is IData -> type.isInstance(other)
            is IType<*> -> type == other.type
            null -> false
            else -> throw IllegalArgumentException("Can not match ${this::class.getName()} with ${other::class.getName()}")
        }
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging
                    || MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO
        )
        context.m = "#T $result => $this <||> $other"
        Log.v(context.m, context.f)
        return result
    }
}
