package app.analytics.events

import app.analytics.AddAction
import app.analytics.OpenPushMessage
import app.analytics.TrackingAction
import app.analytics.TrackingEvent

class PushMessageEvent(messageTopic: String?) : BaseTrackingEvent() {

    init {
        // A null topic is sent as an empty string.
        addCustomText("topic", messageTopic ?: "")
    }

    override val key: TrackingEvent
        get() = OpenPushMessage

    /**
     * A new single-item list is created on every access.
     */
    override val subEvents: List<TrackingAction>
        get() = listOf(AddAction("push messages opened"))

    override val supportedClasses: List<Class<*>>
        get() = getDefaultClasses()
}
