/*
 * Dispatches one profile filter event and checks the JSON body the proxy tracker posts to the
 * backend. It covers the "model" block, with event name, version fields, key and client id, and
 * two of the numbered custom "dimensions".
 */
package app.analytics2

import android.app.Application
import app.analytics.events.ProfileFilterEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tracking.Tracker
import tracking.TrackingTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProxyTrackerTest {

    @Test
    fun theProxyTrackerPostsTheTrackObjectToTheEndpoint() {
        TrackingTestApp.start()

        Tracker.dispatch(ProfileFilterEvent("likes"))

        // The post is sent asynchronously, so this waits until the backend has recorded at least
        // one.
        val post = TrackingTestApp.await { TrackingTestApp.backend.trackingPosts.firstOrNull() }
        val model = post.getAsJsonObject("model")
        assertEquals("select_screen", model["eventName"].asString)
        assertEquals("30010", model["appVersion"].asString)
        assertEquals("3.0.10", model["trackingId"].asString)
        assertEquals("de.rtl2apps.koeln50667", model["apiKey"].asString)
        // Only the length of the client id is fixed; its value is not compared.
        assertEquals(36, model["clientId"].asString.length)
        // The filter name given to ProfileFilterEvent arrives in dimension "3" with a "Profil: "
        // prefix.
        assertEquals("Profil: likes", post.getAsJsonObject("dimensions")["3"].asString)
        // Nothing in this test sets up a subscription, and dimension "42" carries "free".
        assertEquals("free", post.getAsJsonObject("dimensions")["42"].asString)
    }
}
