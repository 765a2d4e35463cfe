package tv.zenvotor.smartclientandroid.lib.dto.core

import j.g.a.i_2

/**
 * Every property defaults to null, so an object with none of the keys yields an error with all
 * three fields null.
 */
@i_2(generateAdapter = true)
data class SxPluginError(val code: Int? = null, val timestamp: Long? = null, val description: String? = null)
