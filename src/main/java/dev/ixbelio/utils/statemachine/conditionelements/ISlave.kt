package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Element attached to a master in a [ComboElement]: data, or the type of data.
 */
interface ISlave : IConditionElement
