/*
 * Each start clears shared state before running the real setup: the backend's tracking posts,
 * Tracker's listeners and proxy, and the consent and tracking flags. await polls for results that
 * arrive on other threads.
 */
package tracking

import android.app.Application
import android.util.Log
import backend.StandInBackend
import com.amplitude.api.Amplitude
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.utils.PreferencesManager

/**
 * Starts tracking as AppController does (CoreController.init, then TrackingManager.setup), with the
 * proxy tracker posting to the stand-in backend, and keeps what reaches the Amplitude library.
 */
object TrackingTestApp {

    val properties = object : TrackingSetupProperties {
        override val apiKey = "de.rtl2apps.koeln50667"
        override val branchKey = "3.0.10"
        override val isDebug = false
        override val channel = "UA-TEST-1"
    }

    /** Events as the Amplitude library builds them; none is stored or uploaded. */
    val amplitudeEvents = CopyOnWriteArrayList<JSONObject>()
    /**
     * Amplitude.getInstance is shared across tests, so the middleware is added only once; a second
     * one would record every event twice.
     */
    private var capturing = false

    val backend: StandInBackend get() = StandInBackend.shared()

    fun start(consentShown: Boolean = true, trackingEnabled: Boolean = true): Application {
        backend.trackingPosts.clear()
        val app = RuntimeEnvironment.getApplication()
        CoreController.init(app, null) {}
        PreferencesManager.consentShown = consentShown
        PreferencesManager.isTrackingEnabled = trackingEnabled
        PreferencesManager.isInstallTracked = true
        Tracker.listeners.clear()
        Tracker.proxy = null
        TrackingManager.setup(app, properties)
        if (!capturing) {
            Amplitude.getInstance().addEventMiddleware { payload, _ -> amplitudeEvents.add(payload.event) }
            capturing = true
        }
        // Cleared after setup, so events that setup itself produced are not counted.
        amplitudeEvents.clear()
        return app
    }

    fun amplitudeEvent(type: String): JSONObject = await { amplitudeEvents.firstOrNull { it.getString("event_type") == type } }

    /** The hits the Google Analytics stand-in has written to the log. */
    fun gaHits(): List<String> = ShadowLog.getLogsForTag("GAv4").filter { it.type == Log.INFO }.map { it.msg }

    /** Returns once Tracker has handed on every event dispatched so far: its one thread runs them in order. */
    fun delivered() = runBlocking { Tracker.launch {}.join() }

    /**
     * Polls every 20 ms for up to 10 000 ms and returns the first non-null value; it never runs
     * the main looper itself.
     */
    fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            value()?.let { return it }
            Thread.sleep(20)
        }
        // An AssertionError makes the timeout a test failure.
        throw AssertionError("not reached within 10 s")
    }
}
