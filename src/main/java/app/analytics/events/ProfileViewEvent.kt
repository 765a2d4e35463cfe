/*
 * Reports a profile view under SelectPersonEvent. It stores the account name and context as custom
 * text, reports a "profile views" action, and is received only by the default tracker classes.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.SelectPersonEvent
import app.analytics.TrackingAction
import app.analytics.TrackingEvent

class ProfileViewEvent(name: String, context: String) : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent {
        return SelectPersonEvent
    }

    override fun getEventItems(): List<TrackingAction> {
        return listOf(AddAction("profile views"))
    }

    override fun getTrackedClasses(): List<Class<*>> {
        return getDefaultClasses()
    }

    init {
        addCustomText("account name", name)
        addCustomText("context", context)
    }
}
