/*
 * Turns one playback moment into params for an event keyed by the caller's TrackingEvent, pairing
 * each param with a fixed number, and sends it to the extra classes. Some params depend on the key
 * type, the episode flag and the stored A/B test value.
 */
package app.analytics.events

import app.analytics.Complete
import app.analytics.Heartbeat
import app.analytics.TrackingEvent
import app.analytics.VideoBroadcastStart
import app.analytics.VideoQuartileView
import app.analytics.ViewEvent
import rtl2.whitelabel.core.feed.data.EPGABTest
import rtl2.whitelabel.core.utils.PreferencesManager

class VideoPlaybackEvent(
    private val key: TrackingEvent,
    appName: String,
    product: String,
    formatId: String,
    cbin_id: String,
    boNumber: String,
    onlineSinceDate: String,
    onlineSinceTime: String,
    onlineSinceTs: String,
    ageRating: Int,
    contentType: String,
    contentEffectiveDate: String,
    contentPerspective: String,
    contentMaterialtype: String,
    playlistId: String,
    v_posrel: String,
    v_posabs: String,
    videoTitle: String,
    duration: Long,
    private val v_adslot: AdSlot,
    v_bitrate: String,
    playerVideoDuration: Long,
    partPosition: Int,
    isEpisode: Boolean?,
    siteZone: String,
    networkTrackerType: String,
) : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent = key

    /**
     * The lowercase names are sent as the v_adslot value, so pre becomes "pre".
     */
    enum class AdSlot {
        na,
        pre,
        mid,
        post
    }

    init {
        addParam("format", 12, appName)
        addParam("product", 100, product)
        addParam("format_id", 101, formatId)
        // cbin_id is sent twice, as videoid and again as v_id.
        addParam("videoid", 13, cbin_id)
        addParam("bo_nummer", 102, boNumber)
        addParam("online_since_date", 103, onlineSinceDate)
        addParam("online_since_time", 104, onlineSinceTime)
        addParam("online_since_ts", 105, onlineSinceTs)
        addParam("fsk", 106, ageRating.toString())
        addParam("content_type", 107, contentType)
        addParam("content_effective_date", 108, contentEffectiveDate)
        addParam("content_perspective", 109, contentPerspective)
        addParam("content_materialtype", 110, contentMaterialtype)
        addParam("video_list_id", 111, playlistId)
        addParam("v_posrel", 14, v_posrel)
        addParam("v_posabs", 15, v_posabs)
        addParam("v_titel", 16, videoTitle)
        // Negative durations read "na": -1 gives "na" and 0 gives "0".
        addParam("v_videolaenge", 17, if (duration >= 0L) "$duration" else "na")
        addParam("v_id", 18, cbin_id)
        addParam("v_adslot", 19, v_adslot.name)
        addParam("site_zone", 20, siteZone)
        addParam("v_starttyp", 21, "user")
        addParam("v_bitrate", 22, v_bitrate)
        addParam("v_netztyp", 23, networkTrackerType)
        addParam("val", 24, "YOUR_VAL_KEY")
        addParam("v_zaehlpixel_version", 25, "3.1.2")
        addParam("apisource", 26, "feed")
        // V_Teil is added only for view, broadcast start, quartile, heartbeat and complete keys.
        // Other keys omit the part.
        if (key is ViewEvent || key is VideoBroadcastStart || key is VideoQuartileView || key is Heartbeat || key is Complete) {
            addParam("V_Teil", 27, partPosition.toString())
        }
        // A null flag leaves V_Contentform out. true sends "long" and false sends "short".
        if (isEpisode != null) {
            addParam("V_Contentform", 28, if (isEpisode) "long" else "short")
        }
        // The player's own duration goes out as custom metric 1, separate from the duration param
        // above.
        addCustomMetric(1, playerVideoDuration.toFloat())
        // EPGAB is read once at construction, so a later change does not alter this event. NONE
        // adds no abtest param.
        PreferencesManager.EPGAB.let { epgab ->
            if (epgab != EPGABTest.NONE) {
                addParam("abtest", 36, epgab.name)
            }
        }
    }

    override fun getSupportedClasses(): List<Class<*>>? = getExtraClasses()
}
