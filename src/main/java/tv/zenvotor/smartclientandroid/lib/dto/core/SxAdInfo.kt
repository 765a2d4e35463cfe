/*
 * Holds one ad's status as decoded by Moshi's generated adapter: every property has a default, so
 * absent JSON fields become null, or SxVariant.UNKNOWN for variant. Only header is a var, so it
 * can be replaced after construction.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

import tv.zenvotor.smartclientandroid.lib.dto.SxVariant

@JsonClass(generateAdapter = true)
data class SxAdInfo(
    var header: SxAdInfoHeader? = null,
    val adId: String? = null,
    val title: String? = null,
    val variant: SxVariant = SxVariant.UNKNOWN,
    val skippable: Boolean? = null,
    val currentClip: Int? = null,
    val totalClips: Int? = null,
    val currentCommercial: Int? = null,
    val totalCommercials: Int? = null,
    val totalCommercialsDuration: Int? = null,
    val totalCommercialsCurrentTime: Int? = null,
    val duration: Int? = null,
    val currentTime: Int? = null,
    val wrapperTags: List<String>? = null,
    val universalAdID: String? = null,
    val errorCode: Int? = null
)
