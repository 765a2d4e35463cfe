package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.h_2
import j.g.a.m_2
import j.g.a.s
import j.g.a.v
import j.g.a.y
import j.g.a.z.c

import java.lang.reflect.Constructor

import kotlin.b0.o0

/**
 * This class is responsible for converting JSON to and from [SxAdVerification.Companion.SxTracking].
 */
public class SxAdVerification_Companion_SxTrackingJsonAdapter(
    moshi: v,
) : h_2<SxAdVerification.Companion.SxTracking>() {
    @Volatile
    private var constructorRef: Constructor<SxAdVerification.Companion.SxTracking>? = null

    private val options: m_2.a = m_2.a.a("verificationNotExecuted")

    /**
     * The list itself may be null. The element type handed in here decides how each item is read.
     */
    private val nullableListOfSxTrackingItemAdapter:
        h_2<List<SxAdVerification.Companion.SxTrackingItem>?> = moshi.f(
        y.j(
            List::class.java,
            SxAdVerification.Companion.SxTrackingItem::class.java
        ), o0.b(),
        "verificationNotExecuted"
    )

    override fun toString(): String {
        return buildString(capacity = 59) {
            append("GeneratedJsonAdapter(")
            append("SxAdVerification.Companion.SxTracking")
            append(')')
        }
    }

    override fun fromJson(reader: m_2): SxAdVerification.Companion.SxTracking {
        reader.b()

        var verificationNotExecuted: List<SxAdVerification.Companion.SxTrackingItem>? = null
        // Bits still set mark properties that were absent and take their default values.
        var mask0 = -1

        while (reader.h()) {
            when (reader.Q(options)) {
                0 -> {
                    verificationNotExecuted = nullableListOfSxTrackingItemAdapter.fromJson(reader)
                    // Only bit 0 is used. An absent key leaves mask0 at -1 and the default
                    // applies. A present key, even with a null value, gives -2, so the parsed
                    // value (possibly null) is passed instead.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.X()
                    reader.f0()
                }
            }
        }

        reader.e()

        val localConstructor: Constructor<SxAdVerification.Companion.SxTracking> =
            this.constructorRef
                ?: SxAdVerification.Companion.SxTracking::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    c.c_3
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            verificationNotExecuted,
            mask0,
            null
        )
    }

    override fun toJson(writer: s, value: SxAdVerification.Companion.SxTracking?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.m("verificationNotExecuted")
        nullableListOfSxTrackingItemAdapter.toJson(writer, value.verificationNotExecuted)
        writer.g()
    }
}
