/*
 * Gives the builder of a MachineEx its operators. + and * assemble immutable Condition copies, and
 * exec and execAndSet register them with an action. The mapper fields hold what was registered,
 * and actions fire follow-up events through the machine's queue.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.Condition
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.ICondition
import dev.ixbelio.utils.statemachine.conditionelements.IMaster
import dev.ixbelio.utils.statemachine.conditionelements.ISlave
import dev.ixbelio.utils.statemachine.conditionelements.combo

/**
 * Builds the conditions of a [MachineEx]:
 * `+Event * Data + State + State * Type exec { … }` runs the action when the event (with matching
 * data) comes in one of the states; `execAndSet` also moves to the state the action returns.
 * `+State exec { … }` runs when the state is entered.
 */
class MachineDsl(private val machine: MachineEx) : IMachineExMapper {

    override var lastId = 0L

    /**
     * Insertion-ordered, and Matcher takes the first match, so writing order decides between
     * overlapping conditions.
     */
    override val conditions = mutableMapOf<Long, ICondition>()

    override val bindings = mutableMapOf<ICondition, IMachineEx>()

    operator fun IMaster.unaryPlus() = Condition() + this

    operator fun IMaster.times(slave: ISlave): IComboElement = ComboElement(this, slave)

    /** Attaches [slave] to the single element of a condition just started with `+`. */
    operator fun Condition.times(slave: ISlave) = Condition() + (event ?: states.single()).master * slave

    operator fun Condition.plus(master: IMaster) = this + master.combo

    /**
     * An event replaces any earlier event while states accumulate: +A + S1 + S2 gives event A with
     * states S1 and S2.
     */
    operator fun Condition.plus(element: IComboElement) =
        if (element.hasEvent || element.hasEventGroup) copy(event = element) else copy(states = states + element)

    /** The result of [action] is ignored; the state stays. */
    infix fun Condition.exec(action: suspend ExecutorScope.() -> Any?) {
        addCondition(this) {
            action()
            state
        }
    }

    /** The machine moves to the state [action] returns; null keeps the state. */
    infix fun Condition.execAndSet(action: suspend ExecutorScope.() -> IActionResult?) {
        addCondition(this) {
            // Any other IActionResult must be an IMaster, else the cast throws and the machine's
            // loop logs it and keeps the state.
            when (val result = action()) {
                null -> state
                is IComboElement -> result
                else -> (result as IMaster).combo
            }
        }
    }

    /**
     * Returns at once and the event runs after the current one, since events are handled one at a
     * time; an action awaiting fire on its own machine would never resume.
     */
    fun fireAndForget(event: IComboElement) = machine.fireAndForget(event)

    /** Forgets the state changes so far, as seen by later actions. */
    fun clearPreviousChanges() = machine.previousChanges.clear()
}
