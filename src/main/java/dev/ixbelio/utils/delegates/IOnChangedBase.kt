/*
 * Declares the getValue and setValue operators that let an implementation back a property of owner
 * type P through by.
 */
package dev.ixbelio.utils.delegates

import kotlin.reflect.KProperty

/**
 * Base of the change-notifying property delegates.
 *
 * @param P owning type.
 * @param T property value type.
 * @param S type of the scope the callbacks get.
 */
interface IOnChangedBase<P, T, S> {

    operator fun getValue(thisRef: P, property: KProperty<*>): T

    operator fun setValue(thisRef: P, property: KProperty<*>, value: T)
}
