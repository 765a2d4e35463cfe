/*
 * Error report whose code, timestamp and description all default to null.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SxPluginError(val code: Int? = null, val timestamp: Long? = null, val description: String? = null)
