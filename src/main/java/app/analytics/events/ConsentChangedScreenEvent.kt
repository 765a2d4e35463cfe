/*
 * Tracking event for a consent change, built from a screen name; only its key is its own.
 */
package app.analytics.events

import app.analytics.ConsentChangedEvent
import app.analytics.TrackingEvent

class ConsentChangedScreenEvent(screenName: String) : DatedScreenEvent(screenName) {

    /**
     * Keyed as ConsentChangedEvent. DatedScreenEvent adds the date, time and screen.
     */
    override fun getKey(): TrackingEvent {
        return ConsentChangedEvent
    }

}
