/*
 * Reads and writes SxAdVerification.Companion.SxTracking, whose one property is an optional list
 * of SxTrackingItem. The list adapter is requested for the parameterized List type, so each
 * element goes through whatever adapter Moshi resolves for SxTrackingItem. fromJson records in a
 * one-bit mask whether verificationNotExecuted appeared. It then builds the object through the
 * synthetic default-argument constructor, which is cached after the first reflective lookup.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor


/**
 * This class is responsible for converting JSON to and from [SxAdVerification.Companion.SxTracking].
 */
public class SxAdVerification_Companion_SxTrackingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxAdVerification.Companion.SxTracking>() {
    @Volatile
    private var constructorRef: Constructor<SxAdVerification.Companion.SxTracking>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("verificationNotExecuted")

    /**
     * Built from the parameterized List<SxTrackingItem> type, so conversion of each element is
     * delegated item by item.
     */
    private val nullableListOfSxTrackingItemAdapter:
        JsonAdapter<List<SxAdVerification.Companion.SxTrackingItem>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            SxAdVerification.Companion.SxTrackingItem::class.java
        ), emptySet(),
        "verificationNotExecuted"
    )

    override fun toString(): String {
        // 59 = 21 for the prefix + 37 for the type name + 1 for the closing parenthesis.
        return buildString(capacity = 59) {
            append("GeneratedJsonAdapter(")
            append("SxAdVerification.Companion.SxTracking")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SxAdVerification.Companion.SxTracking {
        reader.beginObject()

        var verificationNotExecuted: List<SxAdVerification.Companion.SxTrackingItem>? = null
        // Bits still set mark properties that were absent and take their default values.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    verificationNotExecuted = nullableListOfSxTrackingItemAdapter.fromJson(reader)
                    // For {"verificationNotExecuted": []}, mask0 becomes 0xfffffffe and the empty
                    // list is passed in; when the name is absent, mask0 stays -1 and the
                    // constructor applies the property's default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        val localConstructor: Constructor<SxAdVerification.Companion.SxTracking> =
            this.constructorRef
                ?: SxAdVerification.Companion.SxTracking::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            verificationNotExecuted,
            mask0,
            null
        )
    }

    /**
     * A null value throws; nullSafe() is needed to write null.
     */
    override fun toJson(writer: JsonWriter, value: SxAdVerification.Companion.SxTracking?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verificationNotExecuted")
        nullableListOfSxTrackingItemAdapter.toJson(writer, value.verificationNotExecuted)
        writer.endObject()
    }
}
