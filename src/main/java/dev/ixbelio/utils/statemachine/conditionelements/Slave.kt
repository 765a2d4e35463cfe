package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Abstraction of a slave condition element.
 */
abstract class Slave : ConditionElement(), ISlave
