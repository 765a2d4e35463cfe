/*
 * Base for video playback events whose key is passed in. It fills custom texts for the format, the
 * video fields, the 1-based part number for episodes, stream and start type, a duration bucket and
 * the video's tracking fields. An "abtest" text is added when an A/B test is active. Only the
 * default trackers receive these events.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import java.util.concurrent.TimeUnit
import rtl2.whitelabel.core.feed.data.EPGABTest
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.core.utils.PreferencesManager

open class VideoActionEvent(
    private val actionKey: EventKey,
    appName: String,
    video: Video?,
    duration: Long,
    partPosition: Int?,
    isManual: Boolean,
    streamId: String?,
    isEpisode: Boolean
) : BaseTrackingEvent() {

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()

    override fun getKey(): EventKey = actionKey

    init {
        this.addCustomText("format", appName)
        this.addCustomText("video id", video?.cbinId?.toString().orEmpty())
        this.addCustomText("title", video?.title.orEmpty())

        if (isEpisode) {
            // The part number is 1-based, and a null position counts as the first part, "1".
            this.addCustomText("part", ((partPosition ?: 0) + 1).toString())
        }

        this.addCustomText("stream id", streamId.orEmpty())
        this.addCustomText("start type", if (isManual) "manual" else "autoplay")

        // The milliseconds are truncated to whole seconds before bucketing. So 28 999 ms gives 28
        // s, "ultrashort"; 29 000 ms gives "short"; 480 000 ms gives "mid"; and 1 800 000 ms gives
        // "long".
        val durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration)
        val contentForm = when {
            durationInSeconds < 29 -> "ultrashort"
            durationInSeconds < 480 -> "short"
            durationInSeconds < 1800 -> "mid"
            else -> "long"
        }
        this.addCustomText("content form", contentForm)

        this.addCustomText("content type", video?.tracking?.getContentType().orEmpty())
        this.addCustomText("content effective date", video?.tracking?.getContentEffectiveDate().orEmpty())
        this.addCustomText("content perspective", video?.tracking?.getContentPerspective().orEmpty())
        this.addCustomText("content materialtype", video?.tracking?.getContentMaterialType().orEmpty())

        val epgabTest = PreferencesManager.EPGAB
        // The "abtest" text is omitted entirely when the stored test is NONE.
        if (epgabTest != EPGABTest.NONE) {
            addCustomText("abtest", epgabTest.name)
        }
    }
}
