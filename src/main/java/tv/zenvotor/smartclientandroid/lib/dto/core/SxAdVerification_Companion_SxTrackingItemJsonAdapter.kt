package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.h_2
import j.g.a.m_2
import j.g.a.s
import j.g.a.v
import j.g.a.z.c

import kotlin.b0.o0

/**
 * This class is responsible for converting JSON to and from [SxAdVerification.Companion.SxTrackingItem].
 */
public class SxAdVerification_Companion_SxTrackingItemJsonAdapter(
    moshi: v,
) : h_2<SxAdVerification.Companion.SxTrackingItem>() {
    private val options: m_2.a = m_2.a.a("url")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java, o0.b(), "url")

    override fun toString(): String {
        return buildString(capacity = 63) {
            append("GeneratedJsonAdapter(")
            append("SxAdVerification.Companion.SxTrackingItem")
            append(')')
        }
    }

    override fun fromJson(reader: m_2): SxAdVerification.Companion.SxTrackingItem {
        reader.b()

        var url: String? = null

        while (reader.h()) {
            when (reader.Q(options)) {
                // A url that is present but null fails here; an absent url fails after the loop.
                // Either way no item is built.
                0 -> url = stringAdapter.fromJson(reader) ?: throw c.u(
                    "url",
                    "url", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.X()
                    reader.f0()
                }
            }
        }

        reader.e()

        // url has no default, so there is no mask and no reflective constructor. The item is built
        // directly.
        return url?.let {
            SxAdVerification.Companion.SxTrackingItem(
                url = it
            )
        } ?: throw c.m(
            "url",
            "url", reader
        )
    }

    override fun toJson(writer: s, value: SxAdVerification.Companion.SxTrackingItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.m("url")
        stringAdapter.toJson(writer, value.url)
        writer.g()
    }
}
