/*
 * Reads and writes the three optional string properties of
 * SxAdVerification.Companion.SxJavaScriptResource as a JSON object with Moshi. fromJson matches
 * each name against options and keeps a bitmask of which properties appeared. It then builds the
 * object through the Kotlin synthetic default-argument constructor, which is looked up by
 * reflection once and kept in constructorRef. toJson writes the same three names in a fixed order.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor


/**
 * This class is responsible for converting JSON to and from [SxAdVerification.Companion.SxJavaScriptResource].
 */
public class SxAdVerification_Companion_SxJavaScriptResourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxAdVerification.Companion.SxJavaScriptResource>() {
    /**
     * Holds the reflected constructor between calls; if two threads race on first use, each looks
     * it up and uses its own result.
     */
    @Volatile
    private var constructorRef: Constructor<SxAdVerification.Companion.SxJavaScriptResource>? = null

    /**
     * The index order here is what selectName returns, so 0, 1 and 2 must stay aligned with the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "apiFramework", "browserOptional")

    /**
     * One adapter serves all three string properties, both for reading and for writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    override fun toString(): String {
        // 69 is the exact length: 21 for the prefix, 47 for the type name and 1 for the closing
        // parenthesis.
        return buildString(capacity = 69) {
            append("GeneratedJsonAdapter(")
            append("SxAdVerification.Companion.SxJavaScriptResource")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SxAdVerification.Companion.SxJavaScriptResource {
        reader.beginObject()

        var url: String? = null
        var apiFramework: String? = null
        var browserOptional: String? = null
        // Bits still set mark properties that were absent and take their default values.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0 even when the JSON value is null, so an explicit null replaces
                    // the default; with only "url" present, mask0 ends as 0xfffffffe and
                    // apiFramework and browserOptional take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    apiFramework = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    browserOptional = nullableStringAdapter.fromJson(reader)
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

        val localConstructor: Constructor<SxAdVerification.Companion.SxJavaScriptResource> =
            this.constructorRef
                ?: SxAdVerification.Companion.SxJavaScriptResource::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter that sets the synthetic constructor apart
        // from the normal one.
        return localConstructor.newInstance(
            url,
            apiFramework,
            browserOptional,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of being written as JSON null; wrapping the adapter with
     * nullSafe() covers that case.
     */
    override fun toJson(writer: JsonWriter, value: SxAdVerification.Companion.SxJavaScriptResource?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("apiFramework")
        nullableStringAdapter.toJson(writer, value.apiFramework)
        writer.name("browserOptional")
        nullableStringAdapter.toJson(writer, value.browserOptional)
        writer.endObject()
    }
}
