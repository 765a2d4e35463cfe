/*
 * Sends tracking events to Google Analytics through one tracker created for the given tracking id.
 * Once the shared Tracker is initialised, each dispatch launches a coroutine on a single-thread
 * executor. Events keyed by SelectScreenKey become screen-view hits named from their screen_name
 * param. All other events become event hits whose category is the event name, with custom
 * dimensions and metrics taken from the event's params. getClientId exposes the tracker's client
 * id field.
 */
package app.analytics2

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import app.analytics.SelectScreenKey
import app.analytics.events.TrackingEvent
import app.analytics.events.TrackingEventContract
import rtl2.whitelabel.core.utils.logd
import tracking.TrackingDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class GoogleAnalyticsTracker(appContext: Context, gaTrackingId: String) : TrackingDispatcher, CoroutineScope {
    private val executor: ExecutorService = Executors.newScheduledThreadPool(1)
    private val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()
    private val job: CompletableJob = Job()

    private val analytics: GoogleAnalytics = GoogleAnalytics.getInstance(appContext)
    private val tracker: Tracker = analytics.newTracker(gaTrackingId)

    override val coroutineContext: CoroutineContext
        get() = dispatcher + job

    override fun dispatch(action: TrackingEvent?) {
        // Same gate as the other dispatchers: nothing is sent until Tracker.initialized is true.
        if (tracking.Tracker.initialized.not()) return
        launch {

            if (action == null) return@launch

            if (action.getKey() is SelectScreenKey) {
                val screenName = action.getParams()["screen_name"]?.second
                logd("TRACKING SCREEN: $screenName")
                // A screen event without a screen_name value is discarded and no hit is sent.
                screenName ?: return@launch
                tracker.setScreenName(screenName)
                tracker.send(HitBuilders.ScreenViewBuilder().build())
            } else {
                logd("GATRACKER: -> Send track action to GA: ${action.getKey()}")
                val eventBuilder = HitBuilders.EventBuilder().setCategory(action.getEventName())
                applyDimensions(eventBuilder, action)
                applyMetrics(eventBuilder, action)

                tracker.send(eventBuilder.build())
            }
        }
    }

    private fun applyMetrics(eventBuilder: HitBuilders.EventBuilder?, action: TrackingEventContract) {

        // Numeric param keys serve as custom metric indices; a null value is sent as 0.
        action.getNumericParams().keys.forEach { metricIndex ->
            eventBuilder?.setCustomMetric(metricIndex, action.getNumericParams()[metricIndex] ?: 0f)
        }
    }

    private fun applyDimensions(eventBuilder: HitBuilders.EventBuilder?, action: TrackingEventContract) {
        val eventParams = action.getParams()
        eventParams.keys.forEach {
            val dimension = eventParams[it]
            logd("GATRACKER: $dimension")
            // Each param pair gives the dimension index (first) and its value (second); null
            // entries are skipped.
            dimension ?: return@forEach
            eventBuilder?.setCustomDimension(dimension.first, dimension.second)
        }
    }

    fun getClientId(): String? {
        // "&cid" is the Google Analytics client id field, read from this tracker.
        return tracker["&cid"]
    }
}
