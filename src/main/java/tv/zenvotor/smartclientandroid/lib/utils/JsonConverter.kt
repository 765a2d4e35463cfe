/*
 * Builds one Moshi instance with Kotlin reflection plus date, variant and ad-info-event adapters.
 * Inline reified helpers use it to parse one object or a list, or to serialize a value.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import tv.zenvotor.smartclientandroid.lib.dto.SxVariantAdapter
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

object JsonConverter {

    val moshi: Moshi

    init {
        moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(DateAdapter())
            .add(SxVariantAdapter())
            .add(SxAdInfoEventType.JsonAdapter())
            .build()
    }

    inline fun <reified T> fromJson(rawData: String): T? {
        // Turns every \" into " and drops one trailing quote, then skips parsing with a null
        // result when nullIfBlank yields null. For example, {\"a\":1}" becomes {"a":1}.
        return rawData.replace("\\\"", "\"").removeSuffix("\"").nullIfBlank()
            ?.let { moshi.adapter(T::class.java).fromJson(it) }
    }

    inline fun <reified T> fromJsonList(rawData: String): List<T>? {
        // Unlike fromJson, the input is not unescaped or trimmed of quotes.
        return rawData.nullIfBlank()?.let {
            // The parameterized List<T> type makes Moshi decode each element as T.
            moshi.adapter<List<T>>(
                Types.newParameterizedType(
                    List::class.java,
                    T::class.java
                )
            ).fromJson(it)
        }
    }

    inline fun <reified T> toJson(data: T): String {
        return moshi.adapter(T::class.java).toJson(data)
    }
}
