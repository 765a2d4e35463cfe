package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.MachineEx
import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Interface of a state condition element.
 */
interface IState : ISingle, IActionResult {

    /**
     * This function is called if the state is changing the active status.
     *
     * @receiver                state change which changes the active status of this state
     * @param isActive          true if state will be activated, false otherwise
     */
    fun OnStateChanged.activeStateChanged(isActive: Boolean) {}

    /**
     * Overridden match function which fits specific behaviour of this state element.
     *
     * @param other 	other condition element
     * @return			true if elements matches, false otherwise
     */
    override suspend fun match(
        other: IConditionElement?,
        previousStateChanges: List<OnStateChanged>
    ): Boolean {
        // A state matches another state only by identity, not equality. A group is asked with this
        // state as its argument. Anything else, null included, gives false rather than throwing.
        val result = when (other) {
            is State -> this === other
            is IStateGroup<*> -> other.match(this, previousStateChanges)
            else -> false
        }
        // Same log gating as the other elements: off if either side sets noLogging or the debug
        // level is at most INFO.
        val context = LogContext()
        context.f = LogFilter.Companion.GENERIC(
            disableLog = noLogging || other.noLogging
                    || MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO
        )
        context.m = "#ST $result => $this <||> $other"
        Log.v(context.m, context.f)
        return result
    }
}
