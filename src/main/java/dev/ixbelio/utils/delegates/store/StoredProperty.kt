/*
 * Reified helper that builds a StoredProperty, passing T's KClass so callers need not supply the
 * type themselves.
 */
package dev.ixbelio.utils.delegates.store

import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.json.ISerializer

/**
 * The default serializer is looked up when this is called, and a null lookup for T throws
 * NullPointerException naming the class.
 */
inline fun <reified T : Any> StoredProperty(
    initial: T,
    serializer: ISerializer<out T> = ISerializer.serializer<T>()
        ?: throw NullPointerException("Missing serializer for class: ${T::class}"),
    key: String? = null,
    noinline onChange: IOnChangedScope<out T>.(T) -> Unit = {}
) = StoredProperty<T>(
    initial = initial,
    serializer = serializer,
    key = key,
    type = T::class,
    onChange = onChange
)
