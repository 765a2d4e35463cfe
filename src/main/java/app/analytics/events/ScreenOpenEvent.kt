package app.analytics.events

import app.analytics.ConsentInitializedEvent
import app.analytics.TrackingEvent

class ScreenOpenEvent(screenName: String) : DatedScreenEvent(screenName) {

    /**
     * Same dated screen data as ScreenViewEvent2, but with a different key.
     */
    override fun getKey(): TrackingEvent {
        return ConsentInitializedEvent
    }

}
