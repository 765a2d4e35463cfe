package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

/**
 * Encodes the ad pod/ad slot information for the currently rendered ad.
 *
 * @property currentClip The position of the current ad within an ad pod.
 * @property totalClips The length of the ad pod for the current ad.
 * @property currentCommercial The position of the current ad pod within the ad break.
 * @property totalCommercials The length of the ad break.
 * @property totalCommercialsDuration Total duration of the ad break.
 * @property totalCommercialsCurrentTime How much time has elapsed in the ad break.
 */
@JsonClass(generateAdapter = true)
data class SxPublicAdSlot(
    val currentClip: Int? = null,
    val totalClips: Int? = null,
    val currentCommercial: Int? = null,
    val totalCommercials: Int? = null,
    val totalCommercialsDuration: Int? = null,
    val totalCommercialsCurrentTime: Double? = null,
)
