/*
 * Tracking event keyed CheckinNow; routing and parameters come entirely from BaseTrackingEvent.
 */
package app.analytics.events

import app.analytics.CheckinNow
import app.analytics.TrackingEvent as EventKey

/**
 * This event carries only the base-class dimensions.
 */
class CheckinNowClickEvent : BaseTrackingEvent() {
    override fun getKey(): EventKey = CheckinNow
}
