package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.conditionelements.Condition
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.ICondition

interface IMachineExMapper {

    var lastId: Long

    /**
     * Map of all registered conditions.
     */
    val conditions: MutableMap<Long, ICondition>

    val bindings: MutableMap<ICondition, IMachineEx>

    fun addCondition(condition: Condition, action: suspend ExecutorScope.() -> IComboElement): Long {
        val id = getNewId()
        // Logging is off while debugLevel is INFO or lower.
        Log.v(
            "add condition: $id => $condition",
            LogFilter.Companion.GENERIC(disableLog = MachineEx.debugLevel <= MachineEx.Companion.DebugLevel.INFO)
        )
        // A copy carrying the action is stored, so the passed instance itself is never registered.
        conditions[id] = condition.copy(action = action)
        return id
    }

    fun bind(condition: ICondition, machine: IMachineEx) {
        // A condition maps to at most one machine; binding it again replaces the earlier machine.
        bindings[condition] = machine
    }

    /**
     * Finds the state for [event] using the registered conditions and bindings.
     *
     * @param event the event that caused the change
     * @param state the current state
     * @param previousChanges previous state changes
     * @return The resulting state.
     */
    suspend fun findStateForEvent(
        event: IComboElement,
        state: IComboElement,
        previousChanges: List<OnStateChanged>
    ): IComboElement = Matcher.findStateForEvent(
        event = event,
        state = state,
        previousChanges = previousChanges,
        conditions = conditions,
        bindings = bindings
    )

    private fun getNewId(): Long {
        // Incremented before returning, so the returned id equals the new lastId, e.g. 0 gives 1.
        lastId++
        return lastId
    }
}
