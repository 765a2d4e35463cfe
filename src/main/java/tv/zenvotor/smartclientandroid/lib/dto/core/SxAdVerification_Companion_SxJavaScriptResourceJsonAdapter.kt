package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.h_2
import j.g.a.m_2
import j.g.a.s
import j.g.a.v
import j.g.a.z.c

import java.lang.reflect.Constructor

import kotlin.b0.o0

/**
 * This class is responsible for converting JSON to and from [SxAdVerification.Companion.SxJavaScriptResource].
 */
public class SxAdVerification_Companion_SxJavaScriptResourceJsonAdapter(
    moshi: v,
) : h_2<SxAdVerification.Companion.SxJavaScriptResource>() {
    @Volatile
    private var constructorRef: Constructor<SxAdVerification.Companion.SxJavaScriptResource>? = null

    /**
     * The name order fixes the indices 0, 1 and 2 matched in fromJson. Reordering the names
     * without also changing the branches would assign values to the wrong fields.
     */
    private val options: m_2.a = m_2.a.a("url", "apiFramework", "browserOptional")

    private val nullableStringAdapter: h_2<String?> = moshi.f(
        String::class.java,
        o0.b(),
        "url"
    )

    override fun toString(): String {
        return buildString(capacity = 69) {
            append("GeneratedJsonAdapter(")
            append("SxAdVerification.Companion.SxJavaScriptResource")
            append(')')
        }
    }

    override fun fromJson(reader: m_2): SxAdVerification.Companion.SxJavaScriptResource {
        reader.b()

        var url: String? = null
        var apiFramework: String? = null
        var browserOptional: String? = null
        // Bits still set mark properties that were absent and take their default values.
        var mask0 = -1

        while (reader.h()) {
            when (reader.Q(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // passed instead of the default. With only url and browserOptional present,
                    // mask0 ends as 0xfffffffa: bit 1 stays set and apiFramework takes its
                    // default.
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
                    reader.X()
                    reader.f0()
                }
            }
        }

        reader.e()

        val localConstructor: Constructor<SxAdVerification.Companion.SxJavaScriptResource> =
            this.constructorRef
                ?: SxAdVerification.Companion.SxJavaScriptResource::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    c.c_3
                ).also { this.constructorRef = it }
        // The trailing null fills the last parameter of the constructor that takes the mask.
        return localConstructor.newInstance(
            url,
            apiFramework,
            browserOptional,
            mask0,
            null
        )
    }

    override fun toJson(writer: s, value: SxAdVerification.Companion.SxJavaScriptResource?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.m("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.m("apiFramework")
        nullableStringAdapter.toJson(writer, value.apiFramework)
        writer.m("browserOptional")
        nullableStringAdapter.toJson(writer, value.browserOptional)
        writer.g()
    }
}
