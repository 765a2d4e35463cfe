/*
 * Carries the envelope for SxAdInfo: event type, issuer and timestamp, each optional with a null
 * default.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class SxAdInfoHeader constructor(
    val type: SxAdInfoEventType? = null,
    val issuer: String? = null,
    val timestamp: Date? = null
)
