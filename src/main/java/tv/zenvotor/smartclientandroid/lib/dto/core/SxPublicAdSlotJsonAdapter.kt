/*
 * Converts SxPublicAdSlot to and from a JSON object with six optional numeric fields using Moshi.
 * fromJson matches keys through options and records which keys were present in a bit mask. It then
 * builds the object through Kotlin's default-arguments constructor, which is cached in
 * constructorRef, so absent keys take the class's declared defaults. toJson writes all six fields
 * in a fixed order through the shared Int and Double adapters.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SxPublicAdSlotJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SxPublicAdSlot>() {
    /**
     * The position of each key here is the index selectName returns, so this order must match the
     * when branches in fromJson: index 0 is currentClip, through index 5 for
     * totalCommercialsCurrentTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currentClip", "totalClips",
            "currentCommercial", "totalCommercials", "totalCommercialsDuration",
            "totalCommercialsCurrentTime")

    /**
     * One adapter serves all five Int fields; it uses the boxed type because every one of them is
     * nullable.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "currentClip")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "totalCommercialsCurrentTime")

    @Volatile
    private var constructorRef: Constructor<SxPublicAdSlot>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("SxPublicAdSlot").append(')') }

    override fun fromJson(reader: JsonReader): SxPublicAdSlot {
        var currentClip: Int? = null
        var totalClips: Int? = null
        var currentCommercial: Int? = null
        var totalCommercials: Int? = null
        var totalCommercialsDuration: Int? = null
        var totalCommercialsCurrentTime: Double? = null
        // Every bit starts set, meaning "use the default"; each recognised key clears its own bit
        // below. Example: {"totalClips":3} clears only bit 1, so mask ends as 0xFFFFFFFD and the
        // other five parameters take their defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays in
                    // step with the stream.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // instead of its default; a repeated key overwrites the earlier value.
                    currentClip = nullableIntAdapter.fromJson(reader)
                    // $mask and 0x00000001.inv()
                    mask = mask and 4294967294.toInt()
                }
                1 -> {
                    totalClips = nullableIntAdapter.fromJson(reader)
                    // $mask and 0x00000002.inv()
                    mask = mask and 4294967293.toInt()
                }
                2 -> {
                    currentCommercial = nullableIntAdapter.fromJson(reader)
                    // $mask and 0x00000004.inv()
                    mask = mask and 4294967291.toInt()
                }
                3 -> {
                    totalCommercials = nullableIntAdapter.fromJson(reader)
                    // $mask and 0x00000008.inv()
                    mask = mask and 4294967287.toInt()
                }
                4 -> {
                    totalCommercialsDuration = nullableIntAdapter.fromJson(reader)
                    // $mask and 0x00000010.inv()
                    mask = mask and 4294967279.toInt()
                }
                5 -> {
                    totalCommercialsCurrentTime = nullableDoubleAdapter.fromJson(reader)
                    // $mask and 0x00000020.inv()
                    mask = mask and 4294967263.toInt()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter list is the six property types, then the Int mask, then the marker
            // type, which together select Kotlin's default-arguments constructor rather than the
            // primary one.
            localConstructor = SxPublicAdSlot::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .apply {
                        constructorRef = this
                    }
        }
        // The marker argument only tags the signature, so null is passed for it.
        return localConstructor.newInstance(
                currentClip,
                totalClips,
                currentCommercial,
                totalCommercials,
                totalCommercialsDuration,
                totalCommercialsCurrentTime,
                mask,
                /* DefaultConstructorMarker */ null
                )
    }

    override fun toJson(writer: JsonWriter, value: SxPublicAdSlot?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and the shared adapters receive the null
        // properties too.
        writer.beginObject()
        writer.name("currentClip")
        nullableIntAdapter.toJson(writer, value.currentClip)
        writer.name("totalClips")
        nullableIntAdapter.toJson(writer, value.totalClips)
        writer.name("currentCommercial")
        nullableIntAdapter.toJson(writer, value.currentCommercial)
        writer.name("totalCommercials")
        nullableIntAdapter.toJson(writer, value.totalCommercials)
        writer.name("totalCommercialsDuration")
        nullableIntAdapter.toJson(writer, value.totalCommercialsDuration)
        writer.name("totalCommercialsCurrentTime")
        nullableDoubleAdapter.toJson(writer, value.totalCommercialsCurrentTime)
        writer.endObject()
    }
}
