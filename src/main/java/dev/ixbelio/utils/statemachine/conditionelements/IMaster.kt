package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Leading element of a [ComboElement]: an event, a state or a group of them.
 */
interface IMaster : IConditionElement
