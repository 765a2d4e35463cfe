package adtracking

import consent.ConsentParams
import ads.AdPlacements.AdPlacement
import rtl2.whitelabel.ads.trackers.AdConfig
import rtl2.whitelabel.ads.trackers.VastUrlProvider
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.utils.StringUtils

/**
 * VAST ad request URL builder. It appends parameters to the base zenvotor VAST URL:
 * placement, player size, bundle identifier, share site, targeting, content length and form,
 * ad position, consent and stream id.
 */
open class VastUrlBuilder: VastUrlProvider {

    /**
     * 480 s is the clip/episode boundary and must match getFormatParam. For example, 479 s uses
     * the clip param and 480 s uses the episode param.
     */
    protected open fun getShareSiteParam(scConfigs: AdConfig, durationInSec: Long): String {
        return if (durationInSec < 480)
            (scConfigs.shareSiteParamClips)
        else
            (scConfigs.shareSiteParamEpisodes)
    }

    private fun buildConsentParams(): String {
        val adInfo = PreferencesManager.adInfo
        val consent = ConfigsRepository.consent
        val zenvotor = consent?.zenvotor

        var params = ""

        // The ad id is sent only if the user has not opted out and the consent's zenvotor value
        // is in the allowed set.
        val isZenvotorAllowed = ConsentParams.zenvotorIds.contains(zenvotor)
        if (!adInfo.hasOptedOutOfAds && isZenvotorAllowed) {
            params = "&ang_ifa=${adInfo.adId}"
        }

        // The consent parameter is always appended, with double quotes removed from the string.
        params += "&consent=${ConsentParams.consentString.replace("\"", "")}"

        return params
    }

    override fun buildAdUrl(
        scConfigs: AdConfig,
        width: Int,
        height: Int,
        durationInSec: Long,
        adPosition: AdPlacement,
        streamId: String?
    ): String {
        // Every helper returns either an empty string or text starting with "&". The share-site
        // and targeting values are appended raw, so they must carry their own separators. rnd is a
        // new 8-character value on every call.
        return "https://des.zenvotor.net/ads?type=vast4&plc=${scConfigs.plc}&ang_devset=24&fwd_jgs=0" +
                "&ang_plrw=${width}&ang_plrh=${height}&ang_bundle=com.example.videoapp&rnd=${StringUtils.randomString(8)}" +
                getShareSiteParam(scConfigs, durationInSec) +
                scConfigs.targetingParam +
                "&ang_storeurl=${scConfigs.storeUrlParam}" +
                "&ang_conlen=${durationInSec}" +
                getFormatParam(durationInSec) +
                getAdPositionParam(adPosition) +
                buildConsentParams() +
                getStreamIdParam(streamId)
    }

    /**
     * Placements other than these three add no sz parameter.
     */
    private fun getAdPositionParam(adPosition: AdPlacement): String = when (adPosition) {
        AdPlacement.PRE_ROLL -> "&sz=pre"
        AdPlacement.MID_ROLL -> "&sz=mid"
        AdPlacement.POST_ROLL -> "&sz=post"
        else -> ""
    }

    private fun getFormatParam(partDurationInSec: Long): String = "&fwd_cf=${
        if (partDurationInSec >= 480) {
            "long_form"
        } else {
            "short_form"
        }}"

    /**
     * A null streamId is rendered as the text "null".
     */
    private fun getStreamIdParam(streamId: String?): String {
        return "&ang_streamid=$streamId"
    }
}
