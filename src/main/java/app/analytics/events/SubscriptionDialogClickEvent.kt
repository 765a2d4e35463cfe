/*
 * Tracking event for a subscription dialog click, keyed ClickSubscriptionDialogEvent; it carries
 * the action as text and goes to the default tracker classes.
 */
package app.analytics.events

import app.analytics.ClickSubscriptionDialogEvent
import app.analytics.TrackingEvent

class SubscriptionDialogClickEvent(action: String) : BaseTrackingEvent() {

    init {
        // The action string is stored as given, under the "action" custom text key.
        addCustomText("action", action)
    }

    override fun getKey(): TrackingEvent {
        return ClickSubscriptionDialogEvent
    }

    override fun getTrackedClasses(): List<Class<*>> {
        return getDefaultClasses()
    }
}
