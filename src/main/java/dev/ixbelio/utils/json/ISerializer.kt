package dev.ixbelio.utils.json

/**
 * Reified T lets callers write DefaultSerializer<Foo>() without passing a class.
 */
inline fun <reified T : Any> DefaultSerializer(): ISerializer<T> = DefaultJsonConverter(T::class)
