/*
 * Collects a video's metadata and playback position into params for an event with a caller-chosen
 * key, sent only to NielsenTracker.
 */
package app.analytics.events

import app.analytics.TrackingEvent
import nielsen.NielsenTracker
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.core.utils.DateUtils
import tracking.featuresConfig

class VideoEvent(
    private val key: TrackingEvent,
    video: Video,
    part: Int = 0,
    position: Long = 0L,
) : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent = key

    init {
        addParam("id", 0, "${video.id}")
        addParam("c_bin", 0, video.cbinOf())
        addParam("flavor", 0, featuresConfig.flavor)
        addParam("title", 0, video.title.orEmpty())
        // The duration is divided by 1,000, and a null duration yields the text "null" through the
        // string template.
        addParam("duration", 0, "${video.duration?.div(1_000)}")
        addParam("isEpisode", 0, if (video.isEpisode == true) "Y" else "N")
        addParam("url", 0, video.urlHls.orEmpty())
        addParam("position", 0, "$position")
        addParam("formatId", 0, video.formatId.orEmpty())
        // Reformats createdAt with the two given patterns. A null createdAt or a null result
        // becomes empty.
        addParam("date", 0, video.createdAt?.let {
            DateUtils.getPublishDate(it,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss")
        }.orEmpty())
        // part and position default to 0 when the caller omits them.
        addParam("part", 0, "$part")
    }

    private fun Video.cbinOf() = this.cbinId.toString()

    override fun getSupportedClasses(): List<Class<*>> = arrayListOf<Class<*>>(
            NielsenTracker::class.java,
        )
}
