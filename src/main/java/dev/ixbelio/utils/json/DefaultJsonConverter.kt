/*
 * Implements ISerializer for one Kotlin class by passing its Java class to the inherited
 * JsonConverter calls, so any failed conversion comes back as null.
 */
package dev.ixbelio.utils.json

import kotlin.reflect.KClass

open class DefaultJsonConverter<T: Any>(
        private val clazz: KClass<T>
): JsonConverter(), ISerializer<T> {

    override fun String.deserialize(): T? = fromJson(clazz.java)

    override fun String.deserializeList(): List<T>? = fromJsonList(clazz.java)

    override fun T.serialize(): String? = toJson(clazz.java)

    override fun List<T>.serialize(): String? = toJson(clazz.java)
}
