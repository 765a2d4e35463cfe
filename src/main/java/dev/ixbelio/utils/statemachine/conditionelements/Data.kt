package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Abstraction of the data carried by events and states.
 */
abstract class Data : Slave(), IData
