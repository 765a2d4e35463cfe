/*
 * Specializes VideoActionEvent with the Play key and adds counter sub-events for the first part
 * only, a "videos seen" count plus an "episodes seen" count for episodes.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.Play
import app.analytics.TrackingAction
import rtl2.whitelabel.core.feed.data.innernewsitem.Video

class VideoSeenEvent(
    appName: String,
    private val video: Video?,
    private val partPosition: Int,
    duration: Long,
    isManual: Boolean,
    streamId: String?,
    isEpisode: Boolean
) : VideoActionEvent(
    Play,
    appName,
    video,
    duration,
    partPosition,
    isManual,
    streamId,
    isEpisode
) {

    override fun getSubEvents(): List<TrackingAction> {
        if (partPosition > 0) {
            // Sub-events are only added for the first part
            return emptyList()
        }

        val actions = mutableListOf<TrackingAction>(AddAction("videos seen"))
        // This check reads the video's own `isEpisode` and not the constructor flag, and a null
        // video skips it.
        if (video?.isEpisode == true) {
            actions += AddAction("episodes seen")
        }

        return actions
    }
}
