/*
 * Declares the ad server values as read-only, non-null strings, which implementations must supply.
 */
package rtl2.whitelabel.ads.trackers

/** The ad server values of a white-label app (SCAdConfig); the video trackers send [siteZone]. */
interface AdConfig {
    val siteZone: String
    val plc: String
    val storeUrlParam: String
    val targetingParam: String
    val shareSiteParamEpisodes: String
    val shareSiteParamClips: String
}
