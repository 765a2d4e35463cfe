package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.misc.getName
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Interface of an input condition element, used inside conditions.
 */
interface IInputElement : IConditionElement {
    /**
     * Combined event element.
     */
    val event: IComboElement

    /**
     * Combined state element.
     */
    val state: IComboElement

    /**
     * Overridden match function which fits specific behaviour of this input element.
     *
     * @param other     other condition element
     * @return          true if elements matches, false otherwise
     */
    override suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>): Boolean {
        // A condition is asked to match with this element as its argument, so the condition's own
        // rules decide. Null never matches; any other element type throws.
        val result = when (other) {
            is ICondition -> other.match(this, previousStateChanges)
            is IComboElement -> {
                // Event checks come first, so a combo carrying both an event and a state is
                // compared only against this element's event.
                if (other.hasEvent || other.hasEventGroup) {
                    event.match(other, previousStateChanges)
                } else if (other.hasState || other.hasStateGroup) {
                    state.match(other, previousStateChanges)
                } else false
            }
            null -> false
            else -> throw IllegalArgumentException("Can not match ${this::class.getName()} with ${other::class.getName()}")
        }
        // Logging is off when either side sets noLogging or the debug level is INFO or lower.
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging
                    || MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO
        )
        context.m = "#IE $result => $this <||> $other"
        Log.v(context.m, context.f)
        return result
    }
}
