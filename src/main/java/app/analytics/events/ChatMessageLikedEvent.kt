/*
 * An event keyed by LikeChatMessageEvent with no parameters of its own, limited to the default
 * tracker classes, that reports one add action labelled "chat-message liked".
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.LikeChatMessageEvent
import app.analytics.TrackingAction
import app.analytics.TrackingEvent

class ChatMessageLikedEvent : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent {
        return LikeChatMessageEvent
    }

    override fun getTrackedClasses(): List<Class<*>> {
        return getDefaultClasses()
    }

    override fun getEventItems(): List<TrackingAction> {
        return listOf(AddAction("chat-message liked"))
    }
}
