package dev.ixbelio.utils.json

/**
 * Reified T lets callers write DefaultSerializer<Foo>() without passing a class.
 */
inline fun <reified T : Any> DefaultSerializer(): ISerializer<T> = DefaultJsonConverter(T::class)

/**
 * Converts values of [T] to and from text; null when a conversion fails.
 */
interface ISerializer<T> {

    fun String.deserialize(): T?

    fun String.deserializeList(): List<T>?

    fun T.serialize(): String?

    fun List<T>.serialize(): String?
}
