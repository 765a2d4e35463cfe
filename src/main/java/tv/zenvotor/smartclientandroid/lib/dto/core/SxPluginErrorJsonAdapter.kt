/*
 * Reads and writes SxPluginError as a JSON object with the names code, timestamp and description.
 * Each property has its own nullable adapter. fromJson clears a mask bit for every known name it
 * meets, skips unknown names, and then calls the synthetic default-argument constructor, which is
 * looked up by reflection once and kept in constructorRef. toJson writes all three names in the
 * same order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor


// ktlint-disable max-line-length
/**
 * This class is responsible for converting JSON to and from [SxPluginError].
 */
public class SxPluginErrorJsonAdapter(moshi: Moshi) : JsonAdapter<SxPluginError>() {
    @Volatile
    private var constructorRef: Constructor<SxPluginError>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("code", "timestamp", "description")

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts JSON null; the primitive
     * int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "code"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "timestamp"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "description"
    )

    override fun toString(): String {
        // 35 = 21 for the prefix + 13 for the type name + 1 for the closing parenthesis.
        return buildString(capacity = 35) {
            append("GeneratedJsonAdapter(")
            append("SxPluginError")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SxPluginError {
        reader.beginObject()

        var code: Int? = null
        var timestamp: Long? = null
        var description: String? = null
        // Bits still set mark properties that were absent and take their default values.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    timestamp = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Bits 0, 1 and 2 follow property order; for {"code": 5, "description": "x"},
                    // mask0 ends as 0xfffffffa, and the bit left set makes timestamp take its
                    // default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        val localConstructor: Constructor<SxPluginError> =
            this.constructorRef
                ?: SxPluginError::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Passing mask0 lets absent properties keep their defaults, while present ones, including
        // explicit nulls, are taken from the JSON.
        return localConstructor.newInstance(
            code,
            timestamp,
            description,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of being written as JSON null; wrap the adapter with nullSafe()
     * for that.
     */
    override fun toJson(writer: JsonWriter, value: SxPluginError?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
