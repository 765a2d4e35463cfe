/*
 * Sends events through the shared Tracker after TrackingTestApp.start() and checks what reached
 * Amplitude. The first test reads user-property operations out of the captured identify calls. The
 * second checks screen events dispatched after ScreenEvent.setSkipNext(true).
 */
package app.analytics2

import android.app.Application
import app.analytics.events.AllPersonsPushEvent
import app.analytics.events.ChatMessageLikedEvent
import app.analytics.events.ScreenEvent
import app.analytics.events.UserSignupEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rtl2.whitelabel.core.user.data.UserModel
import tracking.Tracker
import tracking.TrackingTestApp
import tracking.TrackingTestApp.await

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmplitudeTrackerTest {

    @Test
    fun userPropertiesReachTheIdentifyCall() {
        TrackingTestApp.start()

        Tracker.dispatch(ChatMessageLikedEvent())
        Tracker.dispatch(AllPersonsPushEvent(true, 3))
        // The signup date is sent as the date part of created alone: "2024-05-01 10:00:00" must
        // arrive as "2024-05-01" under $setOnce, so a later signup cannot overwrite it.
        Tracker.dispatch(UserSignupEvent(UserModel(UserModel.User(created = "2024-05-01 10:00:00"))))
        AmplitudeTracker.setUserProperty("user status", "vip")

        // The first two reads wait through await until a matching identify call has been captured.
        // The later reads are taken at once and rely on those properties having arrived by then.
        assertEquals("2024-05-01", await { operation("\$setOnce", "signup date") })
        assertEquals("vip", await { operation("\$set", "user status") })
        assertEquals("1", operation("\$add", "chat-message liked"))
        // AllPersonsPushEvent(true, 3) yields two properties: the count 3 under "push subscription
        // persons" and the flag true sent as "1" under "push subscription all persons".
        assertEquals("3", operation("\$set", "push subscription persons"))
        assertEquals("1", operation("\$set", "push subscription all persons"))
    }

    /** The value that an identify call sent to Amplitude gives [property] under [operation]. */
    private fun operation(operation: String, property: String): String? = TrackingTestApp.amplitudeEvents
        .filter { it.getString("event_type") == "\$identify" }
        .mapNotNull { it.getJSONObject("user_properties").optJSONObject(operation)?.optString(property)?.takeIf(String::isNotEmpty) }
        .firstOrNull()

    @Test
    fun suppressedScreensAreDroppedUnlessTheNextOneIsForced() {
        TrackingTestApp.start()
        Tracker.dispatch(ScreenEvent("Startseite"))
        // The expected list below holds no Startseite entry, so this first screen must not be
        // among the events counted after delivered().
        TrackingTestApp.delivered()

        // As the subscription dialog does before it shows its screen.
        ScreenEvent.setSkipNext(true)
        // Of the three screens dispatched after setSkipNext, the assertion expects Abo-Dialog and
        // Impressum only, so Shop is the one that must be missing.
        Tracker.dispatch(ScreenEvent("Abo-Dialog"))
        Tracker.dispatch(ScreenEvent("Shop"))
        Tracker.dispatch(ScreenEvent("Impressum"))

        // Waits for the last screen event before the captured list is read.
        TrackingTestApp.amplitudeEvent("view Impressum screen")
        val screens = TrackingTestApp.amplitudeEvents.map { it.getString("event_type") }.filter { it.startsWith("view ") }
        assertEquals(listOf("view Abo-Dialog screen", "view Impressum screen"), screens)
    }
}
