package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Base class of the condition elements.
 */
abstract class ConditionElement : IConditionElement
