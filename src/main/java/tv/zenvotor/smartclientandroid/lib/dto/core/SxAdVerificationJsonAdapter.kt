/*
 * Converts SxAdVerification to and from JSON through Moshi, following the same pattern as
 * SxAdInfoJsonAdapter. Keys are matched against a four-entry name table, and each property that is
 * present clears one bit of a mask. The default-arguments constructor is then found by reflection,
 * cached and invoked, so properties that are absent keep their declared null defaults. The nested
 * SxJavaScriptResource and SxTracking values are delegated to adapters supplied by Moshi, and
 * toJson writes the four keys in a fixed order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification.Companion.SxJavaScriptResource
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification.Companion.SxTracking
import java.lang.reflect.Constructor

internal class SxAdVerificationJsonAdapter(moshi: Moshi) : JsonAdapter<SxAdVerification>() {
    @Volatile
    private var constructorRef: Constructor<SxAdVerification>? = null

    /**
     * selectName returns the position in this table, and each when branch below is keyed to it,
     * e.g. "tracking" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendor",
            "verificationParameters",
            "javascriptResource",
            "tracking")

    /**
     * Shared by vendor and verificationParameters.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "vendor")

    /**
     * Nested objects go to the adapter Moshi supplies for their class, which handles their own
     * fields and defaults.
     */
    private val nullableSxJavaScriptResourceAdapter: JsonAdapter<SxJavaScriptResource?> =
            moshi.adapter(
                    SxJavaScriptResource::class.java,
                    emptySet(),
                    "javascriptResource")

    private val nullableSxTrackingAdapter: JsonAdapter<SxTracking?> = moshi.adapter(
            SxTracking::class.java,
            emptySet(),
            "tracking")

    /**
     * The capacity of 38 fits "GeneratedJsonAdapter(SxAdVerification)" exactly: 21 + 16 + 1
     * characters.
     */
    override fun toString(): String =
            buildString(38) { append("GeneratedJsonAdapter(").append("SxAdVerification").append(')') }

    /**
     * All four properties are nullable, so an explicit JSON null is accepted for each of them.
     */
    override fun fromJson(reader: JsonReader): SxAdVerification {
        // Each cleared bit marks a property read from JSON; set bits fall back to the constructor defaults.
        var mask0 = -1
        reader.beginObject()

        var vendor: String? = null
        var verificationParameters: String? = null
        var javascriptResource: SxJavaScriptResource? = null
        var tracking: SxTracking? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vendor = nullableStringAdapter.fromJson(reader)
                    // Branch n clears bit n. For example, an object holding only tracking gives
                    // mask0 = 0xfffffff7, so the other three properties take their defaults.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    verificationParameters = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    javascriptResource = nullableSxJavaScriptResourceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    tracking = nullableSxTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                -1 -> {
                    // Unknown keys and their whole values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameters are the four property types, an int mask and a DefaultConstructorMarker.
        // This matches the default-arguments constructor Kotlin emits, and any mismatch throws
        // NoSuchMethodException.
        val localConstructor: Constructor<SxAdVerification> = this.constructorRef
                ?: SxAdVerification::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        SxJavaScriptResource::class.java,
                        SxTracking::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also<Constructor<SxAdVerification>> {
                    this.constructorRef = it
                }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                vendor,
                verificationParameters,
                javascriptResource,
                tracking,
                mask0,
                null
        )
    }

    /**
     * Null values must be handled before reaching this adapter, e.g. through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SxAdVerification?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all four keys. A null property becomes a JSON null, which the writer's
        // serializeNulls setting may drop.
        writer.beginObject()

        writer.name("vendor")
        nullableStringAdapter.toJson(writer, value.vendor)

        writer.name("verificationParameters")
        nullableStringAdapter.toJson(writer, value.verificationParameters)

        writer.name("javascriptResource")
        nullableSxJavaScriptResourceAdapter.toJson(writer, value.javascriptResource)

        writer.name("tracking")
        nullableSxTrackingAdapter.toJson(writer, value.tracking)

        writer.endObject()
    }
}
