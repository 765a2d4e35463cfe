/*
 * Builds the selfie cam's tracking events, and each event fills its parameters in its initializer,
 * so it is complete once constructed. Taking a shot and saving one share the ChooseFilter key and
 * differ by the extra "action" text "save". Sharing uses ShareContentEvent. All three events
 * report the default supported tracker classes.
 */
package rtl2.whitelabel.analytics.events

import app.analytics.ChooseFilter
import app.analytics.ShareContentEvent
import app.analytics.TrackingEvent
import app.analytics.events.BaseTrackingEvent

/** A selfie taken with the filter [filterName] ("" for none) at [date] [time]. */
class TakeShootEvent(filterName: String, date: String, time: String) : BaseTrackingEvent() {
    init {
        addCustomText("filter", filterName)
        // The date and time are added exactly as the caller passes them.
        addDate(date)
        addTime(time)
    }

    override fun getKey(): TrackingEvent = ChooseFilter

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}

/** A selfie with the filter [filterName] saved to the device. */
class SaveEvent(filterName: String) : BaseTrackingEvent() {
    init {
        addCustomText("filter", filterName)
        addCustomText("action", "save")
    }

    override fun getKey(): TrackingEvent = ChooseFilter

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}

/** A selfie with the filter [filterName] shared. */
class ShareEvent(filterName: String) : BaseTrackingEvent() {
    init {
        addCustomText("filter", filterName)
    }

    override fun getKey(): TrackingEvent = ShareContentEvent

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
