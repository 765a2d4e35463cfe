package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Abstraction of a state condition element, which is used inside conditions.
 *
 * @constructor
 * Return a new instance of a state condition element.
 */
abstract class State : Single(), IState
