/*
 * IEvent.match accepts a group whose type holds the event.
 */
package dev.ixbelio.utils.statemachine.conditionelements

import kotlin.reflect.KClass

/**
 * Interface of a group element: stands for every element of [type].
 */
interface IGroup<T : Any> : IMaster {
    val type: KClass<T>
}
