/*
 * Tracking event for consent initialization, built from a screen name handed to DatedScreenEvent;
 * only its key is its own.
 */
package app.analytics.events

import app.analytics.ConsentInitializedEvent
import app.analytics.TrackingEvent

class ConsentInitializedScreenEvent(screenName: String) : DatedScreenEvent(screenName) {

    /**
     * Same dated screen data as ConsentChangedScreenEvent, but with a different key.
     */
    override fun getKey(): TrackingEvent {
        return ConsentInitializedEvent
    }

}
