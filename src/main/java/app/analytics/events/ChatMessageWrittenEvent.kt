/*
 * An event keyed by SendChatMessageEvent with one add action. It does not override
 * getTrackedClasses, so the base class decides which trackers receive it.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.SendChatMessageEvent
import app.analytics.TrackingAction
import app.analytics.TrackingEvent

class ChatMessageWrittenEvent : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent {
        return SendChatMessageEvent
    }

    override fun getEventItems(): List<TrackingAction> {
        return listOf(AddAction("chat-message written"))
    }
}
