package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.h_2
import j.g.a.m_2
import j.g.a.s
import j.g.a.v
import j.g.a.z.c
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification.Companion.SxJavaScriptResource
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification.Companion.SxTracking
import java.lang.reflect.Constructor

/**
 * Reads and writes SxAdVerification. The options order, the when branches, mask bits 0 to 3 and
 * the constructor arguments must stay aligned by index.
 */
internal class SxAdVerificationJsonAdapter(moshi: v) : h_2<SxAdVerification>() {
    /**
     * Holds the constructor after the first lookup. A race on the first call only repeats an
     * identical lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SxAdVerification>? = null

    private val options: m_2.a = m_2.a.a("vendor",
            "verificationParameters",
            "javascriptResource",
            "tracking")

    private val nullableStringAdapter: h_2<String?> = moshi.f(
            String::class.java,
            emptySet(),
            "vendor")

    private val nullableSxJavaScriptResourceAdapter: h_2<SxJavaScriptResource?> =
            moshi.f(
                    SxJavaScriptResource::class.java,
                    emptySet(),
                    "javascriptResource")

    private val nullableSxTrackingAdapter: h_2<SxTracking?> = moshi.f(
            SxTracking::class.java,
            emptySet(),
            "tracking")

    /**
     * Capacity 38 is the exact length of "GeneratedJsonAdapter(SxAdVerification)".
     */
    override fun toString(): String =
            buildString(38) { append("GeneratedJsonAdapter(").append("SxAdVerification").append(')') }

    override fun fromJson(reader: m_2): SxAdVerification {
        // Each cleared bit marks a property read from JSON; set bits fall back to the constructor defaults.
        var mask0 = -1
        reader.b()

        var vendor: String? = null
        var verificationParameters: String? = null
        var javascriptResource: SxJavaScriptResource? = null
        var tracking: SxTracking? = null
        // Example: "{}" leaves the mask at -1, so all four properties take their defaults, which
        // are null. A body with only "vendor" clears bit 0, giving 0xfffffffe, or -2.
        while (reader.h()) {
            when (reader.Q(options)) {
                0 -> {
                    vendor = nullableStringAdapter.fromJson(reader)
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
                    reader.X()
                    reader.f0()
                }
            }
        }
        reader.e()
        // The lookup types must match the declared constructor exactly: the four property types,
        // then a primitive int for the mask, then the last parameter type.
        val localConstructor: Constructor<SxAdVerification> = this.constructorRef
                ?: SxAdVerification::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        SxJavaScriptResource::class.java,
                        SxTracking::class.java,
                        Int::class.javaPrimitiveType,
                        c.c_3
                ).also<Constructor<SxAdVerification>> {
                    this.constructorRef = it
                }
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
     * A null value throws rather than being written as JSON null.
     */
    override fun toJson(writer: s, value: SxAdVerification?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()

        writer.m("vendor")
        nullableStringAdapter.toJson(writer, value.vendor)

        writer.m("verificationParameters")
        nullableStringAdapter.toJson(writer, value.verificationParameters)

        writer.m("javascriptResource")
        nullableSxJavaScriptResourceAdapter.toJson(writer, value.javascriptResource)

        writer.m("tracking")
        nullableSxTrackingAdapter.toJson(writer, value.tracking)

        writer.g()
    }
}
