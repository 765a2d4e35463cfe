/*
 * Tracking event for a tap on a subscription ad, keyed ClickSubscriptionAdEvent.
 */
package app.analytics.events

import app.analytics.ClickSubscriptionAdEvent
import app.analytics.TrackingEvent

/**
 * Carries no params of its own, only the key and default trackers.
 */
class SubscriptionAdClickEvent : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent {
        return ClickSubscriptionAdEvent
    }

    override fun getTrackedClasses(): List<Class<*>> {
        return getDefaultClasses()
    }
}
