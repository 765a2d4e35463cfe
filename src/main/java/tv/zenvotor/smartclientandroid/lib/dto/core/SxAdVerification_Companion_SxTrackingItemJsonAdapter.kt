/*
 * Reads and writes SxAdVerification.Companion.SxTrackingItem, whose single url property is
 * required and non-null. fromJson keeps the last url it sees and throws if the value is JSON null
 * or the name never appears. No defaults are involved, so it calls the constructor directly;
 * toJson writes the one name.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util


/**
 * This class is responsible for converting JSON to and from [SxAdVerification.Companion.SxTrackingItem].
 */
public class SxAdVerification_Companion_SxTrackingItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SxAdVerification.Companion.SxTrackingItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    /**
     * Non-nullable adapter; fromJson turns a null result into an error instead of storing it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String {
        // 63 = 21 for the prefix + 41 for the type name + 1 for the closing parenthesis.
        return buildString(capacity = 63) {
            append("GeneratedJsonAdapter(")
            append("SxAdVerification.Companion.SxTrackingItem")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SxAdVerification.Companion.SxTrackingItem {
        reader.beginObject()

        var url: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Rejects an explicit null, such as {"url": null}, with an error that names the
                // property.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "url",
                    "url", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // url is still null here only when the name was absent, as in {}, which raises a
        // missing-property error.
        return url?.let {
            SxAdVerification.Companion.SxTrackingItem(
                url = it
            )
        } ?: throw Util.missingProperty(
            "url",
            "url", reader
        )
    }

    override fun toJson(writer: JsonWriter, value: SxAdVerification.Companion.SxTrackingItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
