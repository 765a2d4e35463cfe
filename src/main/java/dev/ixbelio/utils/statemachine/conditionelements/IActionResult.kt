package dev.ixbelio.utils.statemachine.conditionelements

/**
 * What an action may return as the next state: a state, or a state combined with data.
 */
interface IActionResult
