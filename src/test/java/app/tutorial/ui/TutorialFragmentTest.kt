/*
 * Shows TutorialFragment in a BaseActivity host that records navigation events instead of
 * following them. It checks paging, tracking, links and video playback. Tracking is captured by
 * pointing Tracker.proxy at a dispatcher that adds each event to tracked, which titleTracked
 * polls; tearDown clears the proxy. The first test pages from an image page to a video page and
 * follows a disclaimer link. The second plays a generated silent WAV and checks that the player is
 * released on pause and replaced on resume.
 */
package app.tutorial.ui

import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.analytics.events.TrackingEvent
import app.analytics.events.VideoTitleEvent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import de.rtl2apps.koeln50667.R
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import navigation.DialogCategory
import navigation.NavigationEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.BaseActivity
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.config.configinnerclasses.Sso
import rtl2.whitelabel.core.utils.PreferencesManager
import tracking.Tracker
import tracking.TrackingDispatcher

@RunWith(RobolectricTestRunner::class)
class TutorialFragmentTest {

    /** Shows the tutorial and the web pages its links open. */
    class Host : BaseActivity() {
        /**
         * Every navigation event the tutorial sends, read by the link assertion.
         */
        val navigations = ArrayList<NavigationEvent>()

        override fun setupFragmentContainer() {
            fragmentContainerId = android.R.id.content
        }

        override fun registerFragmentTypes() {
            fragmentTypes += DialogCategory.WEBVIEW
        }

        /**
         * Records the event without calling the base handler, so no screen is opened.
         */
        override fun onNavigationEvent(navigationEvent: NavigationEvent) {
            navigations += navigationEvent
        }
    }

    /**
     * A copy-on-write list, because the tracking thread adds to it while the test thread reads it.
     */
    private val tracked = CopyOnWriteArrayList<TrackingEvent>()

    /** The title of the [count]th page title event, once the tracking thread has handed it on. */
    private fun titleTracked(count: Int): String? {
        // Polls up to 100 times, 50 ms of virtual time plus 10 ms of real sleep each. count is
        // 1-based, so count 2 reads the second title event. A null result makes the caller's
        // assertEquals fail.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            tracked.filterIsInstance<VideoTitleEvent>().getOrNull(count - 1)?.let { return it.getCustomTexts()["video title"] }
            Thread.sleep(10)
        }
        return null
    }

    private fun idle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    /** Half a second of silence, 16 bit mono at 8 kHz. */
    private fun silentWav() = File(RuntimeEnvironment.getApplication().cacheDir, "silence.wav").apply {
        // A 44-byte WAV header followed by 8000 zero data bytes: 8000 samples per second × 2 bytes
        // × 0.5 s = 8000.
        writeBytes(ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size is 36 header bytes after this field plus the 8000 data bytes, and the
            // fmt chunk is 16 bytes long.
            put("RIFF".toByteArray()).putInt(36 + 8000).put("WAVEfmt ".toByteArray()).putInt(16)
            // PCM format 1, one channel, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2, 16
            // bits per sample.
            putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            put("data".toByteArray()).putInt(8000)
        }.array())
    }

    @After
    fun tearDown() {
        Tracker.proxy = null
    }

    @Test
    fun pagesThroughImageAndVideoPagesAndALinkNavigates() {
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        PreferencesManager.consentShown = true
        // Every dispatched event goes to tracked instead of the real trackers.
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { tracked.add(it) }
            }
        }
        // Pushes a config whose terms link is the target the disclaimer link should navigate to.
        ConfigsRepository.config.onNext(ConfigModel(sso = Sso(ssoDocumentAgb = "https://docs.example/agb")))
        val module = Gson().fromJson("""{"id":"tutorial","pages":[{"name":"Willkommen","type":"IMAGE","imageUrl":"file:///none.png"},
            {"name":"Das Video","type":"VIDEO","videoUrl":"file:///none.mp4"}]}""", Module::class.java)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TutorialFragment.newInstance(module)).commitNow()
        // The first page is tracked with its page name as the video title.
        assertEquals("Willkommen", titleTracked(1))

        val pager = host.findViewById<ViewPager2>(R.id.vpTutorial)
        // Jumps to the video page without smooth scrolling.
        pager.setCurrentItem(1, false)
        assertEquals("Das Video", titleTracked(2))
        assertNotNull(host.findViewById<PlayerView>(R.id.playerView).player)

        val disclaimer = host.findViewById<TextView>(R.id.txtDisclaimer)
        val links = (disclaimer.text as Spanned).getSpans(0, disclaimer.text.length, ClickableLinkSpan::class.java)
        // Picks the link span by its start offset in the disclaimer text and clicks it directly.
        links.first { (disclaimer.text as Spanned).getSpanStart(it) == 45 }.onClick(disclaimer)
        assertEquals(DialogCategory.WEBVIEW, host.navigations.last().dialogCategory)
        // a config fetch that an earlier test started may have replaced the one given above
        assertEquals(ConfigsRepository.config.value!!.sso!!.ssoDocumentAgb, host.navigations.last().payload)
    }

    @Test
    fun aVideoPageHidesItsSpinnerOncePlayingAndReleasesItsPlayerOnPause() {
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        // The single video page plays the silent WAV written to the cache directory.
        val module = Gson().fromJson("""{"id":"tutorial","pages":[{"name":"Das Video","type":"VIDEO","videoUrl":"${silentWav().toURI()}"}]}""", Module::class.java)
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val host = controller.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TutorialFragment.newInstance(module)).commitNow()
        idle { host.findViewById<PlayerView>(R.id.playerView)?.player != null }
        val playerView = host.findViewById<PlayerView>(R.id.playerView)
        val player = playerView.player as SimpleExoPlayer
        // The spinner is gone once the player has left its loading state.
        idle { host.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertNotEquals(Player.STATE_IDLE, player.playbackState)

        controller.pause()
        // Pausing releases the player, which ends its playback thread.
        idle { !player.playbackLooper.thread.isAlive }
        controller.resume()
        // Resuming creates a new player, so the view's player differs by identity from the
        // released one.
        idle { playerView.player !== player }
    }
}
