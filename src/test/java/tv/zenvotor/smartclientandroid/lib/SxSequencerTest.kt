/*
 * Runs SxSequencer over an InstreamExoWrapper in a Robolectric activity and checks the sequence of
 * InstreamState values it goes through. The init block puts the PlayerView inside a
 * ConstraintLayout before the wrapper is built. play then creates a sequencer for the given ad
 * slots, records every emitted state in states and starts playback. One test covers a pre-roll and
 * a timed mid-roll, including where the content resumes; the other covers an ad that can't be
 * loaded, after which the content still runs.
 */
package tv.zenvotor.smartclientandroid.lib

import android.app.Application
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.ui.PlayerView

import java.util.Collections
import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import tv.zenvotor.smartclientandroid.lib.StandInAd.waitFor
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState.*
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerDatePosition
import tv.zenvotor.smartclientandroid.lib.video_player.InstreamExoWrapper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SxSequencerTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val playerView = PlayerView(activity).apply { id = View.generateViewId() }
    private val wrapper: InstreamExoWrapper
    /**
     * Synchronized, because the observer appends states while the test reads them during waits.
     */
    private val states = Collections.synchronizedList(mutableListOf<InstreamState>())

    init {
        // the layout configuration is applied within a ConstraintLayout
        activity.setContentView(ConstraintLayout(activity).apply {
            addView(playerView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        wrapper = InstreamExoWrapper(playerView, StandInAd.media("content", 60.0))
    }

    /**
     * The observer is registered before playWhenReady is set, so the earliest states, Initializing
     * included, are recorded.
     */
    private fun play(vararg adSlots: SxSequencerAdSlot) = SxSequencer(wrapper, adSlots.toList(), SxConfiguration.INSTREAM).apply {
        StandInAd.install(this)
        stateMachine.stateObservable.observe { states += it }
        wrapper.playWhenReady = true
    }

    @Test
    fun preRollPlaysBeforeTheContentAndAMidRollAtItsPosition() {
        // Six seconds ahead leaves time for the pre-roll to end and the content to advance before
        // the mid-roll; the pre-roll's Date(0) lies before any current time.
        val midRollAt = Date(System.currentTimeMillis() + 6_000)
        val sequencer = play(
            SxSequencerAdSlot(StandInAd.media("preroll", 1.0), SxSequencerDatePosition(Date(0))),
            SxSequencerAdSlot(StandInAd.media("midroll", 1.0), SxSequencerDatePosition(midRollAt))
        )
        waitFor("the content") { ShowingContent in states }
        assertEquals(listOf(Initializing, ProcessAdTag, LoadingAd, ShowingAd, LoadingContent, ShowingContent), states.toList())

        var contentPosition = 0L
        // While the mid-roll has not begun, each poll samples the content position, so
        // contentPosition ends as the last position seen before the interruption.
        waitFor("the mid-roll") { (states.size > 6).also { if (!it) contentPosition = wrapper.position } }
        assertTrue(Date() >= midRollAt)
        waitFor("the content again") { states.count { it == ShowingContent } == 2 }
        // drop(6) skips the six states of the pre-roll phase asserted above.
        assertEquals(listOf(ProcessAdTag, LoadingAd, ShowingAd, LoadingContent, ShowingContent), states.drop(6))
        // resumed where the mid-roll interrupted it
        assertTrue(wrapper.position >= contentPosition && contentPosition > 0)
        sequencer.release()
    }

    @Test
    fun adErrorEndsTheSlotAndTheContentGoesOn() {
        // A file URL to a path that does not exist makes the ad fail, so the states go from
        // ProcessAdTag to AdLoadingFailed with no LoadingAd.
        val sequencer = play(SxSequencerAdSlot("file:/no/such/ad.mp3", SxSequencerDatePosition(Date(0))))
        waitFor("the content") { ShowingContent in states }
        assertEquals(listOf(Initializing, ProcessAdTag, AdLoadingFailed, LoadingContent, ShowingContent), states.toList())
        assertEquals(SxAdInfoEventType.ON_AD_ERROR, sequencer.getAdInfo().header?.type)
        sequencer.release()
    }
}
