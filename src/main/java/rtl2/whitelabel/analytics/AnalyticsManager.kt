/*
 * Passes each selfie cam event unchanged to Tracker.dispatch and returns whatever that call
 * returns.
 */
package rtl2.whitelabel.analytics

import app.analytics.events.TrackingEvent
import tracking.Tracker

/** Where the selfie cam's events go: the app's trackers. */
object AnalyticsManager {
    fun postEvent(event: TrackingEvent) = Tracker.dispatch(event)
}
