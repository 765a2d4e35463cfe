package app.analytics.events

import app.analytics.Logout
import app.analytics.TrackingEvent

/**
 * Carries no parameters; it only emits the Logout key.
 */
class PlaceholderEvent : BaseTrackingEvent() {
    override val key: TrackingEvent
        get() = Logout

    override val supportedClasses: List<Class<*>>
        get() = getDefaultClasses()
}
