package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Abstraction of a single master element.
 */
abstract class Single : Master(), ISingle
