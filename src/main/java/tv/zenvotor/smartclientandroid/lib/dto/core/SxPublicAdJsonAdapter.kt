/*
 * Converts SxPublicAd to and from a JSON object using Moshi, one property at a time. The
 * constructor asks Moshi once for one delegate adapter per property type, and both directions
 * reuse them. Reading walks the object a single time and matches each name against a fixed options
 * table. It decodes the value and clears one bit of a mask for each property it finds, then builds
 * the result through a reflective constructor that takes the mask, so properties missing from the
 * JSON keep their declared defaults. Writing emits all eighteen properties in a fixed order. The
 * only mutable state is the cached constructor.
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
 * A single instance holds only the delegate adapters and the cached constructor, so it can serve
 * many reads and writes once Moshi has created it.
 */
@Suppress("unused")
class SxPublicAdJsonAdapter(moshi: Moshi) : JsonAdapter<SxPublicAd>() {
    /**
     * Marked volatile so that a constructor looked up on one thread is visible to the others. Two
     * threads that race on the first read may each do the lookup and store equal results.
     */
    @Volatile
    private var constructorRef: Constructor<SxPublicAd>? = null

    /**
     * The position of each name here is the index that selectName returns and that the branches in
     * fromJson switch on. Index i also owns bit i of the mask. Adding or reordering names means
     * changing the branches, the mask constants and the constructor signature together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isExpanded", "isInteractive", "isLinear", "isSkippable", "skipOffset", "hasClickThrough", "width", "height", "remainingTime", "currentTime", "duration", "volume", "companions", "extensions", "icons", "verifications", "info", "error")

    /**
     * One adapter per type is shared by every property of that type, so this one serves all five
     * boolean properties, not just isExpanded.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isExpanded")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "skipOffset")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "remainingTime")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "volume")

    /**
     * Used for both companions and extensions. Because the element type is Any, Moshi's generic
     * representation decides the elements: maps, lists, strings, doubles, booleans or null.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> = moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "companions")

    /**
     * Typed as nullable so that a JSON null for icons decodes to null instead of tripping a null
     * check in fromJson.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "icons")

    private val listOfSxAdVerificationAdapter: JsonAdapter<List<SxAdVerification>> = moshi.adapter(Types.newParameterizedType(List::class.java, SxAdVerification::class.java), emptySet(), "verifications")

    private val sxAdInfoAdapter: JsonAdapter<SxAdInfo> = moshi.adapter(SxAdInfo::class.java, emptySet(), "info")

    private val nullableSxPluginErrorAdapter: JsonAdapter<SxPluginError?> = moshi.adapter(SxPluginError::class.java, emptySet(), "error")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SxPublicAd").append(')')
    }

    /**
     * The starting values of these locals are only placeholders of the right type. For any
     * property whose mask bit is still set, the constructor ignores the passed value and applies
     * the class default instead.
     */
    override fun fromJson(reader: JsonReader): SxPublicAd {
        var isExpanded: Boolean? = false
        var isInteractive: Boolean? = false
        var isLinear: Boolean? = false
        var isSkippable: Boolean? = false
        var skipOffset: Int? = 0
        var hasClickThrough: Boolean? = false
        var width: Int? = 0
        var height: Int? = 0
        var remainingTime: Double? = 0.0
        var currentTime: Double? = 0.0
        var duration: Double? = 0.0
        var volume: Float? = 0.0f
        var companions: List<Any>? = null
        var extensions: List<Any>? = null
        var icons: Any? = null
        var verifications: List<SxAdVerification>? = null
        var info: SxAdInfo? = null
        var error: SxPluginError? = null
        // All bits set means every property starts out as absent. For example, reading
        // {"width":640} matches index 6, and mask0 becomes -1 and 0xffffffbf, which clears only
        // bit 6. Every other property then takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value have to be consumed. If only the name were
                    // skipped, the next selectName would land on a value instead of a name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isExpanded = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here with a
                    // JsonDataException that carries the reader's path. Leaving the key out of the
                    // JSON instead falls back to the default.
                    if (isExpanded == null) {
                        throw Util.unexpectedNull("isExpanded", "isExpanded", reader)
                    }
                    // Each branch clears the bit that matches its options index. Here 0xfffffffe
                    // clears bit 0; in branch 4, 0xffffffef clears bit 4, whose value is 16.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isInteractive = booleanAdapter.fromJson(reader)
                    if (isInteractive == null) {
                        throw Util.unexpectedNull("isInteractive", "isInteractive", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isLinear = booleanAdapter.fromJson(reader)
                    if (isLinear == null) {
                        throw Util.unexpectedNull("isLinear", "isLinear", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isSkippable = booleanAdapter.fromJson(reader)
                    if (isSkippable == null) {
                        throw Util.unexpectedNull("isSkippable", "isSkippable", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // If skipOffset appears twice, the later value overwrites the earlier one, and
                    // clearing the same bit again changes nothing.
                    skipOffset = intAdapter.fromJson(reader)
                    if (skipOffset == null) {
                        throw Util.unexpectedNull("skipOffset", "skipOffset", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    hasClickThrough = booleanAdapter.fromJson(reader)
                    if (hasClickThrough == null) {
                        throw Util.unexpectedNull("hasClickThrough", "hasClickThrough", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.unexpectedNull("height", "height", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    remainingTime = doubleAdapter.fromJson(reader)
                    if (remainingTime == null) {
                        throw Util.unexpectedNull("remainingTime", "remainingTime", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    currentTime = doubleAdapter.fromJson(reader)
                    if (currentTime == null) {
                        throw Util.unexpectedNull("currentTime", "currentTime", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    duration = doubleAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    volume = floatAdapter.fromJson(reader)
                    if (volume == null) {
                        throw Util.unexpectedNull("volume", "volume", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    companions = listOfAnyAdapter.fromJson(reader)
                    if (companions == null) {
                        throw Util.unexpectedNull("companions", "companions", reader)
                    }
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    extensions = listOfAnyAdapter.fromJson(reader)
                    if (extensions == null) {
                        throw Util.unexpectedNull("extensions", "extensions", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // There is no null check here, so an explicit null is kept and the bit is
                    // still cleared. That differs from an absent key, which would get the default.
                    icons = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    verifications = listOfSxAdVerificationAdapter.fromJson(reader)
                    if (verifications == null) {
                        throw Util.unexpectedNull("verifications", "verifications", reader)
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    info = sxAdInfoAdapter.fromJson(reader)
                    if (info == null) {
                        throw Util.unexpectedNull("info", "info", reader)
                    }
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    // As with icons, an explicit null for error counts as present and overrides
                    // the default.
                    error = nullableSxPluginErrorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        // Checks that the object is closed, and only after every name has been read. The mask is
        // complete only at this point.
        reader.endObject()
        // Always built through the synthetic defaults constructor; mask0 marks the absent properties
        val localConstructor: Constructor<SxPublicAd> = this.constructorRef ?: SxPublicAd::class.java.getDeclaredConstructor(Boolean::class.java,Boolean::class.java,Boolean::class.java,Boolean::class.java,Int::class.java,Boolean::class.java,Int::class.java,Int::class.java,Double::class.java,Double::class.java,Double::class.java,Float::class.java,List::class.java,List::class.java,Any::class.java,List::class.java,SxAdInfo::class.java,SxPluginError::class.java,Int::class.java,Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments are the eighteen values in declaration order, then the mask, then null for
        // the trailing marker parameter. Their order has to match the parameter types passed to
        // getDeclaredConstructor exactly. If the constructor throws, the reflective call reports
        // that failure as an InvocationTargetException.
        return localConstructor.newInstance(
                isExpanded,
                isInteractive,
                isLinear,
                isSkippable,
                skipOffset,
                hasClickThrough,
                width,
                height,
                remainingTime,
                currentTime,
                duration,
                volume,
                companions,
                extensions,
                icons,
                verifications,
                info,
                error,
                mask0,
                null
                )
    }

    /**
     * Every property is written, including values that equal their defaults, so a written object
     * read back takes none of its values from defaults. The output order follows the calls below,
     * not the options table.
     */
    override fun toJson(writer: JsonWriter, value: SxPublicAd?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        // Each writer.name call must come directly before its value, and all of them must sit
        // between beginObject and endObject, or the writer rejects the sequence.
        writer.beginObject()
        writer.name("isExpanded")
        booleanAdapter.toJson(writer, value.isExpanded)
        writer.name("isInteractive")
        booleanAdapter.toJson(writer, value.isInteractive)
        writer.name("isLinear")
        booleanAdapter.toJson(writer, value.isLinear)
        writer.name("isSkippable")
        booleanAdapter.toJson(writer, value.isSkippable)
        writer.name("skipOffset")
        intAdapter.toJson(writer, value.skipOffset)
        writer.name("hasClickThrough")
        booleanAdapter.toJson(writer, value.hasClickThrough)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("remainingTime")
        doubleAdapter.toJson(writer, value.remainingTime)
        writer.name("currentTime")
        doubleAdapter.toJson(writer, value.currentTime)
        writer.name("duration")
        doubleAdapter.toJson(writer, value.duration)
        writer.name("volume")
        floatAdapter.toJson(writer, value.volume)
        writer.name("companions")
        // Companions and extensions share one adapter, so both are written with Moshi's generic
        // handling for arbitrary values.
        listOfAnyAdapter.toJson(writer, value.companions)
        writer.name("extensions")
        listOfAnyAdapter.toJson(writer, value.extensions)
        writer.name("icons")
        nullableAnyAdapter.toJson(writer, value.icons)
        writer.name("verifications")
        listOfSxAdVerificationAdapter.toJson(writer, value.verifications)
        writer.name("info")
        sxAdInfoAdapter.toJson(writer, value.info)
        writer.name("error")
        // The error property may be null here, and the nullable adapter passes that through
        // instead of throwing.
        nullableSxPluginErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
