package app.analytics.events

import android.util.Pair
import app.analytics.TrackingAction
import app.analytics.TrackingEvent

interface TrackingEventContract {

    /**
     * TrackingEvents can decide if some trackers are invalid to handle this event right now.
     */
    fun getTrackedClasses(): List<Class<*>>?

    fun isValid(): Boolean {
        // Events count as invalid unless they override this.
        return false
    }

    /**
     * Returns the name of this event.
     */
    fun getEventName(): String

    /**
     * Returns all the params to be tracked with this event.
     */
    fun getParams(): Map<String, Pair<Int, String>>

    /**
     * Returns all the float params to be tracked with this event.
     */
    fun getNumericParams(): Map<Int, Float>

    /**
     * Values may be null, unlike the strings inside getParams pairs.
     */
    fun getStringParams(): Map<String, String?>

    /**
     * Selects which tracking event the trackers report this as.
     */
    fun getKey(): TrackingEvent

    fun getScreenName(): String?

    fun getEventItems(): List<TrackingAction>

}
