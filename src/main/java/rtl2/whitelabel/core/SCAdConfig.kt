/*
 * Supplies fixed ad settings through AdConfig. The share fragments begin with "&s=" so they can be
 * appended to an existing query. shareSiteParamExtraVote is not an override, so it is reachable
 * only through SCAdConfig.
 */
package rtl2.whitelabel.core

import rtl2.whitelabel.ads.trackers.AdConfig

class SCAdConfig : AdConfig {
    override val siteZone: String = "YOUR_SITE_ZONE"
    override val plc: String = "YOUR_PLC_ID"
    override val storeUrlParam: String =
        "https://play.google.com/store/apps/details?id=com.example.showapp&hl=de"

    override val targetingParam: String =
        "&fwd_j4=2&fwd_j5=0:1:2:3:4:5&fwd_h8=3:4&fwd_n0=3:4&fwd_g4=3:4&fwd_j3=3:4&fwd_a1=2&fwd_b4=2&fwd_b8=2&fwd_b6=2&fwd_n5=3:4&fwd_n1=3:4"

    override val shareSiteParamEpisodes: String = "&s=YOUR_SITE_ZONE/folgen"

    override val shareSiteParamClips: String = "&s=YOUR_SITE_ZONE/clips"

    val shareSiteParamExtraVote: String = "&s=YOUR_SITE_ZONE/preloader"
}
