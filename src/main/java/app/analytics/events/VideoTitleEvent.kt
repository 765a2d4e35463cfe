/*
 * Reports a video name under "video title" with the SeeTutorial key, sent to the default classes.
 */
package app.analytics.events

import app.analytics.SeeTutorial
import app.analytics.TrackingEvent

class VideoTitleEvent(videoName: String) : BaseTrackingEvent() {

    init {
        addCustomText("video title", videoName)
    }

    override fun getKey(): TrackingEvent = SeeTutorial

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
