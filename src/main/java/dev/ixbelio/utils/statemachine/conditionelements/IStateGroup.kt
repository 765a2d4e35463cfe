package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Interface of a state group condition element.
 */
interface IStateGroup<T : State> : IGroup<T> {
    /**
     * Overridden match function which fits specific behaviour of this state group element.
     *
     * @param other 	other condition element
     * @return			true if elements matches, false otherwise
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean {
        // A state matches if it is an instance of the group's type, so subclass states count. Two
        // groups match only when their types are exactly equal. Null is false and other element
        // types throw.
        val result = when (other) {
            is State -> type.isInstance(other)
            is IStateGroup<*> -> other.type == type
            null -> false
            else -> throw IllegalArgumentException("Can not match ${this::class.getName()} with ${other::class.getName()}")
        }
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging
                    || MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO
        )
        context.m = "#SG $result => $this <||> $other"
        Log.v(context.m, context.f)
        return result
    }
}
