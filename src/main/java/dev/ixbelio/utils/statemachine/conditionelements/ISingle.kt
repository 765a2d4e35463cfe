package dev.ixbelio.utils.statemachine.conditionelements

/**
 * A master element that stands for itself rather than for a group.
 */
interface ISingle : IMaster
