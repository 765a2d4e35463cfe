/*
 * Tracking event for a subscription signup, keyed SignupForSubscriptionEvent, with the signup type
 * as text and default tracker routing.
 */
package app.analytics.events

import app.analytics.SignupForSubscriptionEvent
import app.analytics.TrackingEvent

class SubscriptionSignupEvent(type: String) : BaseTrackingEvent() {

    init {
        // The type text is recorded unchanged under the "type" custom text key.
        addCustomText("type", type)
    }

    override fun getKey(): TrackingEvent {
        return SignupForSubscriptionEvent
    }

    override fun getTrackedClasses(): List<Class<*>> {
        return getDefaultClasses()
    }

}
