/*
 * Builds a ReceivePoints event for the default trackers, holding the points as custom text; a null
 * value is sent as the text "null".
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.ReceivePoints

class PointsEvent(points: Int?) : BaseTrackingEvent() {

    init {
        this.addCustomText("points", points.toString())
    }

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()

    override fun getKey(): EventKey = ReceivePoints
}
