/*
 * Reports an opened push message with its topic (empty when null), plus an AddAction sub-event
 * labelled "push messages opened".
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.OpenPushMessage
import app.analytics.TrackingAction
import app.analytics.TrackingEvent

class PushMessageEvent(messageTopic: String?) : BaseTrackingEvent() {

    init {
        addCustomText("topic", messageTopic ?: "")
    }

    override fun getKey(): TrackingEvent = OpenPushMessage

    /**
     * A new single-item list is built on each call.
     */
    override fun getSubEvents(): List<TrackingAction> = listOf(AddAction("push messages opened"))

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
