package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.h_2
import j.g.a.m_2
import j.g.a.s
import j.g.a.v
import j.g.a.y
import j.g.a.z.c
import kotlin.b0.o0
import java.lang.reflect.Constructor

/**
 * Each adapter below is fixed to one property type and reused for every property of that type.
 */
@Suppress("unused")
class SxPublicAdJsonAdapter(moshi: v) : h_2<SxPublicAd>() {
    /**
     * Caches the reflective constructor lookup after the first fromJson call. Volatile lets other
     * threads see the stored reference; a concurrent first call may look it up twice, with the
     * same result.
     */
    @Volatile
    private var constructorRef: Constructor<SxPublicAd>? = null

    /**
     * The order here fixes the indices matched in fromJson and the bit each one clears; reordering
     * or inserting a name shifts both.
     */
    private val options: m_2.a = m_2.a.a("isExpanded", "isInteractive", "isLinear", "isSkippable", "skipOffset", "hasClickThrough", "width", "height", "remainingTime", "currentTime", "duration", "volume", "companions", "extensions", "icons", "verifications", "info", "error")

    private val booleanAdapter: h_2<Boolean> = moshi.f(Boolean::class.java, o0.b(), "isExpanded")

    private val intAdapter: h_2<Int> = moshi.f(Int::class.java, o0.b(), "skipOffset")

    private val doubleAdapter: h_2<Double> = moshi.f(Double::class.java, o0.b(), "remainingTime")

    private val floatAdapter: h_2<Float> = moshi.f(Float::class.java, o0.b(), "volume")

    private val listOfAnyAdapter: h_2<List<Any>> = moshi.f(y.j(List::class.java, Any::class.java), o0.b(), "companions")

    private val nullableAnyAdapter: h_2<Any?> = moshi.f(Any::class.java, o0.b(), "icons")

    private val listOfSxAdVerificationAdapter: h_2<List<SxAdVerification>> = moshi.f(y.j(List::class.java, SxAdVerification::class.java), o0.b(), "verifications")

    private val sxAdInfoAdapter: h_2<SxAdInfo> = moshi.f(SxAdInfo::class.java, o0.b(), "info")

    private val nullableSxPluginErrorAdapter: h_2<SxPluginError?> = moshi.f(SxPluginError::class.java, o0.b(), "error")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SxPublicAd").append(')')
    }

    override fun fromJson(reader: m_2): SxPublicAd {
        // These placeholders reach the constructor only for properties whose mask bit stays set,
        // so they are replaced by the declared defaults and never become field values.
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
        // Each bit n of mask0 stands for option index n and starts set; a set bit makes the
        // defaults constructor use the property's Kotlin default. For example, if only
        // "isExpanded" (bit 0) and "width" (bit 6) are read, mask0 ends as 0xffffffbe.
        var mask0 = -1
        reader.b()
        while (reader.h()) {
            when (reader.Q(options)) {
                -1 -> {
                    // For an unknown key, both the name and its value are consumed so the next
                    // loop turn starts at the following property.
                    reader.X()
                    reader.f0()
                }
                0 -> {
                    isExpanded = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property throws instead of falling back
                    // to the default; only a missing key uses the default.
                    if (isExpanded == null) {
                        throw c.u("isExpanded", "isExpanded", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isInteractive = booleanAdapter.fromJson(reader)
                    if (isInteractive == null) {
                        throw c.u("isInteractive", "isInteractive", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isLinear = booleanAdapter.fromJson(reader)
                    if (isLinear == null) {
                        throw c.u("isLinear", "isLinear", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isSkippable = booleanAdapter.fromJson(reader)
                    if (isSkippable == null) {
                        throw c.u("isSkippable", "isSkippable", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    skipOffset = intAdapter.fromJson(reader)
                    if (skipOffset == null) {
                        throw c.u("skipOffset", "skipOffset", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    hasClickThrough = booleanAdapter.fromJson(reader)
                    if (hasClickThrough == null) {
                        throw c.u("hasClickThrough", "hasClickThrough", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw c.u("width", "width", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        throw c.u("height", "height", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    remainingTime = doubleAdapter.fromJson(reader)
                    if (remainingTime == null) {
                        throw c.u("remainingTime", "remainingTime", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    currentTime = doubleAdapter.fromJson(reader)
                    if (currentTime == null) {
                        throw c.u("currentTime", "currentTime", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    duration = doubleAdapter.fromJson(reader)
                    if (duration == null) {
                        throw c.u("duration", "duration", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    volume = floatAdapter.fromJson(reader)
                    if (volume == null) {
                        throw c.u("volume", "volume", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                // A JSON null for "companions", "extensions", "verifications" or "info" throws,
                // just as for the primitive properties.
                12 -> {
                    companions = listOfAnyAdapter.fromJson(reader)
                    if (companions == null) {
                        throw c.u("companions", "companions", reader)
                    }
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    extensions = listOfAnyAdapter.fromJson(reader)
                    if (extensions == null) {
                        throw c.u("extensions", "extensions", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // "icons" accepts null, so a JSON null is kept as null and still clears the
                    // bit; the default is not applied.
                    icons = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    verifications = listOfSxAdVerificationAdapter.fromJson(reader)
                    if (verifications == null) {
                        throw c.u("verifications", "verifications", reader)
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    info = sxAdInfoAdapter.fromJson(reader)
                    if (info == null) {
                        throw c.u("info", "info", reader)
                    }
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    // "error" accepts null, like "icons", and an explicit null overrides the
                    // default.
                    error = nullableSxPluginErrorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        // Only after the object is closed is the instance built, so duplicate keys leave the last
        // value read.
        reader.e()
        // Always built through the synthetic defaults constructor; mask0 marks the absent properties
        val localConstructor: Constructor<SxPublicAd> = this.constructorRef ?: SxPublicAd::class.java.getDeclaredConstructor(Boolean::class.java,Boolean::class.java,Boolean::class.java,Boolean::class.java,Int::class.java,Boolean::class.java,Int::class.java,Int::class.java,Double::class.java,Double::class.java,Double::class.java,Float::class.java,List::class.java,List::class.java,Any::class.java,List::class.java,SxAdInfo::class.java,SxPluginError::class.java,Int::class.java,c.c_3).also { this.constructorRef = it }
        // The argument order must match the getDeclaredConstructor parameter list. mask0 follows
        // the 18 properties, and the trailing null fills the final marker parameter.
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

    override fun toJson(writer: s, value: SxPublicAd?) {
        // This adapter writes only non-null instances; a null value throws rather than writing
        // JSON null.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        // Every property is written on each call, in the same order as the options list. None are
        // left out when they equal their defaults.
        writer.b()
        writer.m("isExpanded")
        booleanAdapter.toJson(writer, value.isExpanded)
        writer.m("isInteractive")
        booleanAdapter.toJson(writer, value.isInteractive)
        writer.m("isLinear")
        booleanAdapter.toJson(writer, value.isLinear)
        writer.m("isSkippable")
        booleanAdapter.toJson(writer, value.isSkippable)
        writer.m("skipOffset")
        intAdapter.toJson(writer, value.skipOffset)
        writer.m("hasClickThrough")
        booleanAdapter.toJson(writer, value.hasClickThrough)
        writer.m("width")
        intAdapter.toJson(writer, value.width)
        writer.m("height")
        intAdapter.toJson(writer, value.height)
        writer.m("remainingTime")
        doubleAdapter.toJson(writer, value.remainingTime)
        writer.m("currentTime")
        doubleAdapter.toJson(writer, value.currentTime)
        writer.m("duration")
        doubleAdapter.toJson(writer, value.duration)
        writer.m("volume")
        floatAdapter.toJson(writer, value.volume)
        writer.m("companions")
        listOfAnyAdapter.toJson(writer, value.companions)
        writer.m("extensions")
        listOfAnyAdapter.toJson(writer, value.extensions)
        writer.m("icons")
        nullableAnyAdapter.toJson(writer, value.icons)
        writer.m("verifications")
        listOfSxAdVerificationAdapter.toJson(writer, value.verifications)
        writer.m("info")
        sxAdInfoAdapter.toJson(writer, value.info)
        writer.m("error")
        nullableSxPluginErrorAdapter.toJson(writer, value.error)
        writer.g()
    }
}
