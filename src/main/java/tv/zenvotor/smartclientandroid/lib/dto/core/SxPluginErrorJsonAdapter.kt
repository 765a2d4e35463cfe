package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.h_2
import j.g.a.m_2
import j.g.a.s
import j.g.a.v
import j.g.a.z.c

import java.lang.reflect.Constructor

import kotlin.b0.o0

// ktlint-disable max-line-length
/**
 * This class is responsible for converting JSON to and from [SxPluginError].
 */
public class SxPluginErrorJsonAdapter(moshi: v) : h_2<SxPluginError>() {
    @Volatile
    private var constructorRef: Constructor<SxPluginError>? = null

    private val options: m_2.a = m_2.a.a("code", "timestamp", "description")

    /**
     * Boxed type so that a null code can be carried through.
     */
    private val nullableIntAdapter: h_2<Int?> = moshi.f(
        Int::class.javaObjectType,
        o0.b(),
        "code"
    )

    private val nullableLongAdapter: h_2<Long?> = moshi.f(
        Long::class.javaObjectType,
        o0.b(),
        "timestamp"
    )

    private val nullableStringAdapter: h_2<String?> = moshi.f(
        String::class.java,
        o0.b(),
        "description"
    )

    override fun toString(): String {
        return buildString(capacity = 35) {
            append("GeneratedJsonAdapter(")
            append("SxPluginError")
            append(')')
        }
    }

    override fun fromJson(reader: m_2): SxPluginError {
        reader.b()

        var code: Int? = null
        var timestamp: Long? = null
        var description: String? = null
        // Bits still set mark properties that were absent and take their default values.
        var mask0 = -1

        while (reader.h()) {
            when (reader.Q(options)) {
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    timestamp = nullableLongAdapter.fromJson(reader)
                    // With only "timestamp" present, mask0 ends as 0xfffffffd, so code and
                    // description take their defaults.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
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

        // The parameter types must match the declared constructor exactly: boxed Int and Long,
        // String, the mask as a primitive int, then the marker type. A mismatch fails at lookup.
        val localConstructor: Constructor<SxPluginError> =
            this.constructorRef
                ?: SxPluginError::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    c.c_3
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            code,
            timestamp,
            description,
            mask0,
            null
        )
    }

    override fun toJson(writer: s, value: SxPluginError?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written in a fixed order, whether or not their values are null.
        writer.b()
        writer.m("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.m("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.m("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.g()
    }
}
