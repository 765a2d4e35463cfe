package dev.ixbelio.utils.delegates

import kotlin.reflect.KProperty

/**
 * A property delegate that stores a value and notifies registered listeners
 * whenever that value changes.
 *
 * Provides [getValue] and [setValue] accessors for property delegation.
 *
 * @param T the type of value held by the property
 */
interface IOnChanged<T>: IOnChangedBase<Any?, T, IOnChangedScope<T>> {

    /**
     * Returns the current stored value.
     *
     * @param thisRef the owning object, or `null` for top-level properties
     * @param property metadata for the delegated property
     * @return the currently stored value
     */
    override operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>,
    ): T

    /**
     * Stores [value] and notifies callbacks.
     *
     * @param thisRef the owning object, or `null` for top-level properties
     * @param property metadata for the delegated property
     * @param value the new value to store
     */
    override operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: T,
    )
}
