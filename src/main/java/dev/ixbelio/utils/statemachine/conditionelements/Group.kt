package dev.ixbelio.utils.statemachine.conditionelements

import kotlin.reflect.KClass

/**
 * Abstraction of a group element.
 */
abstract class Group<T : Any>(override val type: KClass<T>) : Master(), IGroup<T>
