/*
 * Tracking event for an app install, keyed InstallEvent, with no parameters of its own.
 */
package app.analytics.events

import app.analytics2.GoogleAnalyticsTracker as AnalyticsTracker
import app.analytics2.FirebaseTracker
import app.analytics.InstallEvent
import app.analytics.TrackingEvent

class AppInstallEvent : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent {
        return InstallEvent
    }

    /**
     * Only AnalyticsTracker and FirebaseTracker receive this event, not the default tracker list.
     */
    override fun getTrackedClasses(): List<Class<*>> {
        val supportedClasses = ArrayList<Class<*>>()
        // AnalyticsTracker is the import alias for GoogleAnalyticsTracker, and a new list is built
        // on every call.
        supportedClasses.add(AnalyticsTracker::class.java)
        supportedClasses.add(FirebaseTracker::class.java)
        return supportedClasses
    }

}
