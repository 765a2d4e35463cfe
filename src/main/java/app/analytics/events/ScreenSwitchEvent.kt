/*
 * Screen switch tracking event keyed SwitchScreen; it carries the screen name as the "name" custom
 * text and goes to the default tracker classes.
 */
package app.analytics.events

import app.analytics.SwitchScreen
import app.analytics.TrackingEvent

class ScreenSwitchEvent(name: String?) : BaseTrackingEvent() {

    init {
        // A null name is recorded as empty text, never omitted.
        addCustomText("name", name ?: "")
    }

    override fun getKey(): TrackingEvent {
        return SwitchScreen
    }

    override fun getTrackedClasses(): List<Class<*>> {
        return getDefaultClasses()
    }

}
