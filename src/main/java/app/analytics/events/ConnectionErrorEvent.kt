/*
 * Connection error tracking event keyed ErrorConnection, built on DeviceEvent from a device id and
 * the navigation event passed in.
 */
package app.analytics.events

import app.analytics.ErrorConnection
import app.analytics.TrackingEvent
import navigation.NavigationEvent

class ConnectionErrorEvent(
    deviceId: String,
    navigationEvent: NavigationEvent,
) : DeviceEvent(deviceId, navigationEvent) {

    init {
        // Device parameters and timestamp are captured at construction, not at send time.
        addDeviceParams()
    }

    override fun getKey(): TrackingEvent = ErrorConnection
}
