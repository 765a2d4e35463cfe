/*
 * Tracking event keyed PauseChat; only the key is overridden, so routing comes from
 * BaseTrackingEvent.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.PauseChat

/**
 * This event carries only the logged-in, team and user status dimensions from the base class.
 */
class ChatPausedEvent : BaseTrackingEvent() {
    override fun getKey(): EventKey = PauseChat
}
