package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.statemachine.OnStateChanged

/**
 * Element of a condition: events, states, groups, data and their combinations.
 */
interface IConditionElement {

    /**
     * True keeps the match results of this element out of the log.
     */
    val noLogging: Boolean
        get() = false

    /**
     * @param other                 element to compare with
     * @param previousStateChanges  state changes of the machine so far
     * @return                      true if the elements match
     */
    suspend fun match(other: IConditionElement?, previousStateChanges: List<OnStateChanged>): Boolean
}

/**
 * A missing element keeps nothing out of the log.
 */
val IConditionElement?.noLogging: Boolean
    get() = this?.noLogging == true
