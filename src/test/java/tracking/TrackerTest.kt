/*
 * Checks how Tracker routes events, set up by TrackingTestApp under a plain Application so that
 * only that setup starts tracking. Events go to the trackers they name, or to all of them. Nothing
 * leaves before consent, and a proxy takes events instead of the trackers. Trackers drop events
 * until Tracker.initialized is set, and a throwing listener does not stop later events. Results
 * are read from Amplitude's captured events, the GA log, the backend's posts and Branch's queue.
 */
package tracking

import android.app.Application
import app.analytics.events.PointsEvent
import app.analytics.events.TrackingEvent
import app.analytics.events.VotingEvent
import io.branch.referral.queuedBranchRequests
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rtl2.whitelabel.core.utils.PreferencesManager
import tracking.TrackingTestApp.amplitudeEvent
import tracking.TrackingTestApp.await
import tracking.TrackingTestApp.backend
import tracking.TrackingTestApp.gaHits

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackerTest {

    @Test
    fun anEventReachesTheTrackersItNamesOrAllOfThem() {
        TrackingTestApp.start()

        Tracker.dispatch(PointsEvent(5)) // names the Amplitude tracker only
        Tracker.dispatch(VotingEvent(true, "2024-05-01", 7L)) // names none

        assertEquals("5", amplitudeEvent("receive points").getJSONObject("event_properties").getString("points"))
        assertEquals("Yes", amplitudeEvent("select second choice").getJSONObject("event_properties").getString("choice"))
        val hit = await { gaHits().firstOrNull() }
        // The hit string is the failure message, so a miss shows what was sent.
        assertTrue(hit, listOf("&t=event", "&ec=second_choice", "&cd9=Ja", "&cd38=7").all { it in hit })
        val post = await { backend.trackingPosts.firstOrNull() }
        assertEquals("second_choice", post.getAsJsonObject("model")["eventName"].asString)
        // Branch queues the event until its session starts.
        val branch = await { queuedBranchRequests().takeIf { "second_choice" in it } }
        assertTrue(branch, "\"choice\":\"Ja\"" in branch)
        // The points event came first on every tracker's single thread, so it would be here by now.
        assertEquals(1, gaHits().size)
        assertEquals(1, backend.trackingPosts.size)
    }

    @Test
    fun nothingGoesOutBeforeConsentAndAProxyGetsEverything() {
        TrackingTestApp.start(consentShown = false)
        // Dispatched before consent; the count at the end shows it never reached Amplitude.
        Tracker.dispatch(PointsEvent(1))

        PreferencesManager.consentShown = true
        val proxied = CopyOnWriteArrayList<TrackingEvent>()
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { proxied.add(it) }
            }
        }
        Tracker.dispatch(PointsEvent(2))
        await { proxied.firstOrNull() }
        Tracker.proxy = null
        // With the proxy cleared, this event goes to the trackers again.
        Tracker.dispatch(PointsEvent(3))

        assertEquals("3", amplitudeEvent("receive points").getJSONObject("event_properties").getString("points"))
        assertEquals(listOf("2"), proxied.map { it.getCustomTexts()["points"] })
        // There is exactly one receive points event, the third, so neither the pre-consent event
        // nor the proxied one reached Amplitude.
        assertEquals(1, TrackingTestApp.amplitudeEvents.count { it.getString("event_type") == "receive points" })
    }

    @Test
    fun trackersDropEventsUntilTrackingIsEnabled() {
        TrackingTestApp.start(trackingEnabled = false)
        Tracker.dispatch(PointsEvent(1))
        // Makes sure the first event was handled while tracking was off, before initialized is
        // set.
        TrackingTestApp.delivered()

        // As AppController.applyTrackingConfig does once the config turns tracking on.
        Tracker.initialized = true
        Tracker.dispatch(PointsEvent(2))

        assertEquals("2", amplitudeEvent("receive points").getJSONObject("event_properties").getString("points"))
        // Only one event arrives, because the first was dropped, not held back.
        assertEquals(1, TrackingTestApp.amplitudeEvents.count { it.getString("event_type") == "receive points" })
    }

    @Test
    fun eventsStillGoOutAfterAListenerThrew() {
        TrackingTestApp.start()
        val proxied = CopyOnWriteArrayList<TrackingEvent>()
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { proxied.add(it) }
                // Throws for the first event only, when the list holds one item.
                check(proxied.size > 1) { "listener failed" }
            }
        }
        try {
            Tracker.dispatch(PointsEvent(1))
            Tracker.dispatch(PointsEvent(2))
            TrackingTestApp.delivered()
            // Both events reached the proxy, the second after the first one threw.
            assertEquals(listOf("1", "2"), proxied.map { it.getCustomTexts()["points"] })
        } finally {
            // Cleared even on failure, so the throwing proxy does not reach other tests.
            Tracker.proxy = null
        }
    }
}
