package app.analytics.events

import navigation.NavigationEvent
import rtl2.whitelabel.core.utils.DateUtils

abstract class DeviceEvent(
    private val deviceId: String,
    private val navigationEvent: NavigationEvent,
) : BaseTrackingEvent() {

    /**
     * Subclasses must call this, as ConnectionErrorEvent does in init. Date and time come from one
     * pair, so both describe the same instant.
     */
    protected fun addDeviceParams() {
        DateUtils.getDateTimePairNow().let { dateTimeNowPair ->
            val date = dateTimeNowPair.first
            val time = dateTimeNowPair.second

            addParam("device-id", 0, deviceId)
            addParam("date", 0, date)
            addParam("time", 0, time)
            addParam("screen_name", 0, navigationEvent.screenName)
        }
    }

    override fun getSupportedClasses(): List<Class<*>> = getExtraClasses()
}
