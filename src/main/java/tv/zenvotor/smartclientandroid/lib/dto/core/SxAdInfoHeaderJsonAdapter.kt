/*
 * Decodes and encodes SxAdInfoHeader for Moshi by matching field names, recording which ones
 * appeared in a bitmask, and building the object through the Kotlin default-argument constructor
 * so absent fields take their declared defaults. The reflective constructor lookup is cached
 * across calls, and toJson always writes all three names.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor
import java.util.Date

@Suppress("unused")
class SxAdInfoHeaderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SxAdInfoHeader>() {
  /**
   * The order here fixes the selectName results 0, 1 and 2 used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "issuer", "timestamp")

  private val nullableSxAdInfoEventTypeAdapter: JsonAdapter<SxAdInfoEventType?> =
      moshi.adapter(SxAdInfoEventType::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "issuer")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "timestamp")

  @Volatile
  private var constructorRef: Constructor<SxAdInfoHeader>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SxAdInfoHeader").append(')')
  }

  override fun fromJson(reader: JsonReader): SxAdInfoHeader {
    var localConstructor: Constructor<SxAdInfoHeader>? = constructorRef
    var type: SxAdInfoEventType? = null
    var issuer: String? = null
    var timestamp: Date? = null
    // All bits set means every parameter takes its default; clearing bit i marks parameter i as
    // read. With only issuer present, mask ends as 0xFFFFFFFD, so type and timestamp fall back to
    // their defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
              // An explicit JSON null still clears the bit, so null is passed as given rather than
              // as a default.
              type = nullableSxAdInfoEventTypeAdapter.fromJson(reader)
              mask = mask and 0xFFFFFFFEL.toInt()
          }
          1 -> {
              issuer = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xFFFFFFFDL.toInt()
          }
          2 -> {
              timestamp = nullableDateAdapter.fromJson(reader)
              mask = mask and 0xFFFFFFFBL.toInt()
          }
          -1 -> {
              // Unknown names are skipped together with their values.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    if (localConstructor == null) {
      // The synthetic constructor takes the three fields, the mask and a marker; two threads
      // racing here only repeat the same lookup.
      localConstructor =
          SxAdInfoHeader::class.java.getDeclaredConstructor(
            SxAdInfoEventType::class.java,
            String::class.java,
            Date::class.java,
            Int::class.javaPrimitiveType!!,
            com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
            )
      constructorRef = localConstructor
    }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(type, issuer, timestamp, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: SxAdInfoHeader?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableSxAdInfoEventTypeAdapter.toJson(writer, value.type)
    writer.name("issuer")
    nullableStringAdapter.toJson(writer, value.issuer)
    writer.name("timestamp")
    nullableDateAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
