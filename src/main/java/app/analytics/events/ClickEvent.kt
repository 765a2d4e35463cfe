package app.analytics.events

import app.analytics.CheckinNow
import app.analytics.TrackingEvent as EventKey

/**
 * This event carries only the base-class dimensions.
 */
class ClickEvent : BaseTrackingEvent() {
    override fun getKey(): EventKey = CheckinNow
}
