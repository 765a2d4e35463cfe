/*
 * Tracking event for a chat-now tap, keyed ChatNow; it overrides nothing else.
 */
package app.analytics.events

import app.analytics.ChatNow
import app.analytics.TrackingEvent as EventKey

/**
 * This event carries only the base-class dimensions.
 */
class ChatNowClickEvent : BaseTrackingEvent() {
    override fun getKey(): EventKey = ChatNow
}
