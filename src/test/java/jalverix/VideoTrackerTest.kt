/*
 * Checks that VideoTracker.trackProgress reaches its listeners: NielsenTracker's loadMetadata log
 * line and the gaHits recorded by TrackingTestApp must carry the video's fields. Results arrive
 * asynchronously, so each check polls with await, and each test also waits for the backend's
 * tracking post.
 */
package jalverix

import android.app.Application
import app.analytics.Play
import app.analytics.VideoQuartileView
import nielsen.NielsenTracker
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import tracking.Tracker
import tracking.TrackingTestApp
import tracking.TrackingTestApp.await
import tracking.TrackingTestApp.backend
import tracking.TrackingTestApp.gaHits

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoTrackerTest {

    @Test
    fun playbackEventsReachNielsenAndTheEventTrackers() {
        TrackingTestApp.start()
        // As Tracker.init adds it for a premium-only app.
        Tracker.listeners.add(NielsenTracker(TrackingTestApp.properties))
        val video = Video(
            id = "v1", title = "Folge 1", urlHls = "https://cdn.example/v1.m3u8", cbinId = 42L,
            isEpisode = true, createdAt = "2024-05-01 20:15:00", duration = 600_000L
        )

        // Reports Play at position 0 of a 600_000 ms video.
        VideoTracker.trackProgress(video, Play, durationInMs = 600_000L, posAbs = 0L)

        val nielsen = await { ShadowLog.getLogsForTag("WhitelabelCore").map { it.msg }.firstOrNull { "loadMetadata" in it } }
        // assetid is the cbinId 42 as text, and length is 600, the 600_000 ms duration in seconds.
        assertTrue(nielsen, listOf("\"assetid\":\"42\"", "\"title\":\"Folge 1\"", "\"length\":\"600\"").all { it in nielsen })
        val hit = await { gaHits().firstOrNull() }
        // The hit must carry the event play, with the cbinId and the title under the asserted
        // parameters.
        assertTrue(hit, listOf("&ec=play", "&cd13=42", "&cd16=Folge 1").all { it in hit })
        // The proxy tracker posts last; a later test must not get the post.
        await { backend.trackingPosts.firstOrNull() }
    }

    @Test
    fun theLastMillisecondsOfADurationNotDivisibleByFourAreItsFourthQuartile() {
        TrackingTestApp.start()
        val video = Video(id = "v2", title = "Folge 2", urlHls = "https://cdn.example/v2.m3u8", cbinId = 43L, duration = 10_002L)

        // 10_002 / 4 = 2500 with 2 left over, so position 10_000 lies past four whole quarters of
        // 2500 ms. It must still count as the fourth quarter.
        VideoTracker.trackProgress(video, VideoQuartileView, durationInMs = 10_002L, posAbs = 10_000L)

        val hit = await { gaHits().firstOrNull() }
        assertTrue(hit, "&cd14=4," in hit)
        await { backend.trackingPosts.firstOrNull() }
    }
}
