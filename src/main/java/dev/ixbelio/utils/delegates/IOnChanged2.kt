package dev.ixbelio.utils.delegates

import kotlin.reflect.KProperty

/**
 * Variant of [IOnChanged] with a typed owning object.
 *
 * Identical to [IOnChanged], but exposes the owning object to the accessors.
 *
 * @param P owning type.
 * @param T property value type.
 */
interface IOnChanged2<P, T>: IOnChangedBase<P, T, IOnChangedScope2<P, T>> {

    /**
     * Returns the current stored value.
     *
     * @param thisRef the owning object
     * @param property metadata for the delegated property
     * @return the currently stored value
     */
    override operator fun getValue(thisRef: P, property: KProperty<*>): T

    /**
     * Stores [value] and notifies callbacks.
     *
     * @param thisRef the owning object
     * @param property metadata for the delegated property
     * @param value the new value to store
     */
    override operator fun setValue(thisRef: P, property: KProperty<*>, value: T)
}
