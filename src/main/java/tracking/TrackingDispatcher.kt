package tracking

import app.analytics.events.TrackingEvent
import org.json.JSONException

/**
 * Implementations may receive null; Tracker ignores it. Dispatch may throw JSONException.
 */
interface TrackingDispatcher {
    @Throws(JSONException::class)
    fun dispatch(action: TrackingEvent?): Unit
}
