/*
 * Picks the key from the flag: true gives AudioPlayerFold and false gives AudioPlayerExtend. No
 * custom texts are added.
 */
package app.analytics.events

import app.analytics.AudioPlayerExtend
import app.analytics.AudioPlayerFold
import app.analytics.TrackingEvent

class CollapseEvent(
    private val isCollapsed: Boolean,
) : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent = if (isCollapsed) AudioPlayerFold else AudioPlayerExtend
}
