/*
 * Tracking event keyed ErrorNoVotesEvent, built on DeviceEvent, which adds device parameters the
 * same way ConnectionErrorEvent does.
 */
package app.analytics.events

import app.analytics.ErrorNoVotesEvent
import app.analytics.TrackingEvent as EventKey
import navigation.NavigationEvent

class NoVotesErrorEvent(deviceId: String, navigationEvent: NavigationEvent) :
    DeviceEvent(deviceId, navigationEvent) {

    /**
     * This runs after the DeviceEvent constructor has finished, and after the base init.
     */
    init {
        addDeviceParams()
    }

    override fun getKey(): EventKey = ErrorNoVotesEvent
}
