/*
 * Converts SxAdInfo to and from JSON objects through Moshi. fromJson matches each key against a
 * fixed name table and reads its value with one of the per-type adapters built in the constructor.
 * It records in a bit mask which properties were present, then calls the Kotlin default-arguments
 * constructor, which it looks up by reflection and caches, so absent properties take their
 * declared defaults. toJson writes all sixteen keys in a fixed order from the instance's
 * properties. Building the adapter needs a Moshi that can supply adapters for SxAdInfoHeader,
 * SxVariant and List<String>.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import java.lang.reflect.Constructor

/**
 * Apart from the cached constructor, the adapter keeps no state between calls, so one instance can
 * serve repeated reads and writes.
 */
internal class SxAdInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SxAdInfo>() {
    @Volatile
    private var constructorRef: Constructor<SxAdInfo>? = null

    /**
     * Order matters: selectName returns the position of the matched key in this table, and each
     * when branch in fromJson is keyed to that position, e.g. "variant" is 3 and "errorCode" is
     * 15.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("header",
            "adId",
            "title", "variant",
            "skippable", "currentClip",
            "totalClips", "currentCommercial",
            "totalCommercials", "totalCommercialsDuration",
            "totalCommercialsCurrentTime", "duration",
            "currentTime", "wrapperTags",
            "universalAdID", "errorCode")

    private val nullableSxAdInfoHeaderAdapter: JsonAdapter<SxAdInfoHeader?> =
            moshi.adapter(
                    SxAdInfoHeader::class.java,
                    emptySet(),
                    "header")

    /**
     * Shared by adId, title and universalAdID; the "adId" argument only names a property in
     * Moshi's error message if the adapter cannot be created.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "adId")

    /**
     * Typed as non-nullable, so fromJson checks its result and rejects an explicit JSON null for
     * variant.
     */
    private val sxVariantAdapter: JsonAdapter<SxVariant> = moshi.adapter<SxVariant>(
            SxVariant::class.java,
            emptySet(),
            "variant")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(
                    Boolean::class.javaObjectType,
                    emptySet(),
                    "skippable")

    /**
     * javaObjectType yields java.lang.Integer, so a JSON null reads as null instead of failing;
     * this single adapter serves all nine Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "currentClip")

    /**
     * Built for the parameterized type List<String> so that elements are read as strings, which a
     * raw List class could not express.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    String::class.java),
                    emptySet(),
                    "wrapperTags")

    /**
     * The capacity of 30 fits "GeneratedJsonAdapter(SxAdInfo)" exactly: 21 + 8 + 1 characters.
     */
    override fun toString(): String =
            buildString(30) { append("GeneratedJsonAdapter(").append("SxAdInfo").append(')') }

    override fun fromJson(reader: JsonReader): SxAdInfo {
        // Each cleared bit marks a property read from JSON; set bits fall back to the constructor defaults.
        var mask0 = -1
        // The input must be a JSON object; beginObject fails on any other token.
        reader.beginObject()

        // A property whose key never appears stays null here, but its mask bit also stays set, so
        // this null is not used as its value.
        var header: SxAdInfoHeader? = null
        var adId: String? = null
        var title: String? = null
        var variant: SxVariant? = null
        var skippable: Boolean? = null
        var currentClip: Int? = null
        var totalClips: Int? = null
        var currentCommercial: Int? = null
        var totalCommercials: Int? = null
        var totalCommercialsDuration: Int? = null
        var totalCommercialsCurrentTime: Int? = null
        var duration: Int? = null
        var currentTime: Int? = null
        var wrapperTags: List<String>? = null
        var universalAdID: String? = null
        var errorCode: Int? = null
        // Keys may arrive in any order; a repeated key overwrites the earlier value and clears an
        // already cleared bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    header = nullableSxAdInfoHeaderAdapter.fromJson(reader)
                    // Branch n clears bit n. For example, reading only adId and variant gives -1
                    // and 0xfffffffd and 0xfffffff7 = 0xfffffff5, with bits 1 and 3 cleared.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    adId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    // An explicit null throws through Util.unexpectedNull, while an absent key
                    // leaves variant null with bit 3 still set, so the constructor's default
                    // handling decides.
                    variant = sxVariantAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("variant", "variant", reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> {
                    skippable = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffefL.toInt()
                }
                5 -> {
                    currentClip = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdfL.toInt()
                }
                6 -> {
                    totalClips = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbfL.toInt()
                }
                7 -> {
                    currentCommercial = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7fL.toInt()
                }
                8 -> {
                    totalCommercials = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeffL.toInt()
                }
                9 -> {
                    totalCommercialsDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdffL.toInt()
                }
                10 -> {
                    totalCommercialsCurrentTime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbffL.toInt()
                }
                11 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ffL.toInt()
                }
                12 -> {
                    currentTime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefffL.toInt()
                }
                13 -> {
                    wrapperTags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfffL.toInt()
                }
                14 -> {
                    universalAdID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfffL.toInt()
                }
                15 -> {
                    errorCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fffL.toInt()
                }
                -1 -> {
                    // Keys that are not in the table (selectName returns -1) are dropped together
                    // with their whole value, nested objects included, so extra fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before construction, so a malformed ending fails before any
        // instance is created.
        reader.endObject()
        // These parameter types match the constructor Kotlin emits for default arguments: the
        // sixteen properties in boxed form, then an int mask and a DefaultConstructorMarker. Any
        // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
        val localConstructor: Constructor<SxAdInfo> = this.constructorRef
                ?: SxAdInfo::class.java.getDeclaredConstructor(
                        SxAdInfoHeader::class.java,
                        String::class.java,
                        String::class.java,
                        SxVariant::class.java,
                        Boolean::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        List::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also<Constructor<SxAdInfo>> {
                    this.constructorRef = it
                }
        // Arguments follow the parameter order above, and the trailing null fills the marker slot.
        // Exceptions from newInstance, including ones raised inside the constructor, are not
        // caught here.
        return localConstructor.newInstance(
                header,
                adId,
                title,
                variant,
                skippable,
                currentClip,
                totalClips,
                currentCommercial,
                totalCommercials,
                totalCommercialsDuration,
                totalCommercialsCurrentTime,
                duration,
                currentTime,
                wrapperTags,
                universalAdID,
                errorCode,
                mask0,
                null
        )
    }

    /**
     * Null has to be handled before this adapter is reached, for example by wrapping it with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SxAdInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, in the same order as the options table. For a null property the
        // delegate adapter writes a JSON null, and the writer's serializeNulls setting decides
        // whether that key is kept.
        writer.beginObject()

        writer.name("header")
        nullableSxAdInfoHeaderAdapter.toJson(writer, value.header)

        writer.name("adId")
        nullableStringAdapter.toJson(writer, value.adId)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)

        writer.name("variant")
        // variant is passed without a null check, relying on the property's declared type.
        sxVariantAdapter.toJson(writer, value.variant)

        writer.name("skippable")
        nullableBooleanAdapter.toJson(writer, value.skippable)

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
        nullableIntAdapter.toJson(writer, value.totalCommercialsCurrentTime)

        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)

        writer.name("currentTime")
        nullableIntAdapter.toJson(writer, value.currentTime)

        writer.name("wrapperTags")
        nullableListOfStringAdapter.toJson(writer, value.wrapperTags)

        writer.name("universalAdID")
        nullableStringAdapter.toJson(writer, value.universalAdID)

        writer.name("errorCode")
        nullableIntAdapter.toJson(writer, value.errorCode)

        writer.endObject()
    }
}
