/*
 * Logout tracking event; it overrides getSupportedClasses so that it returns the default tracker
 * classes.
 */
package app.analytics.events

import app.analytics.Logout
import app.analytics.TrackingEvent

/**
 * Carries no parameters; it only emits the Logout key.
 */
class LogoutEvent : BaseTrackingEvent() {
    override fun getKey(): TrackingEvent = Logout

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
