/*
 * Tracking event for the voting button, keyed ClickVotingButtonEvent; it records the button's
 * state as the status text and goes to the default tracker classes.
 */
package app.analytics.events

import app.analytics.ClickVotingButtonEvent
import app.analytics.TrackingEvent

class VotingButtonClickEvent(isActive: Boolean) : BaseTrackingEvent() {

    init {
        // The flag is sent as the text "active" or "inactive", never as a boolean.
        addCustomText("status", if (isActive) "active" else "inactive")
    }

    override fun getTrackedClasses(): List<Class<*>>? {
        return getDefaultClasses()
    }

    override fun getKey(): TrackingEvent {
        return ClickVotingButtonEvent
    }

}
