/*
 * Overload that names a StoreContext after the given class's Class.name.
 */
package dev.ixbelio.utils.delegates.store

fun <T> StoreContext(
    clazz: Class<T>
) = StoreContext(clazz.name)
