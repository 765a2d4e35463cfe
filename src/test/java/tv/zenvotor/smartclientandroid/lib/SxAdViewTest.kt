package tv.zenvotor.smartclientandroid.lib

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.time.Duration
import java.util.Collections

import tv.zenvotor.smartclientandroid.lib.StandInAd.waitFor
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.*
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdOverlayContainer
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SxAdViewTest {

    @Test
    fun outstreamAdStartsWhenVisibleAndShowsTheRepeatButtonAtTheEnd() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adView = SxAdView(activity)
        activity.setContentView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        adView.visibility = View.INVISIBLE
        val di = adView.getDi()
        StandInAd.install(di)
        val machine = di.getKoin().get<SxAdSlotDelegate>() as OutstreamStateMachine
        val infos = Collections.synchronizedList(mutableListOf<SxAdInfoEventType?>())
        adView.addAdInfoListener { infos += value.header?.type }

        adView.onResume()
        adView.loadAd(SxAdSlot(StandInAd.media("outstream", 3.0)))
        waitFor("ad tag") { machine.machine.state.master == OutstreamState.AD_TAG_LOADED }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // loaded, but not started while the view can't be seen
        assertEquals(OutstreamState.AD_TAG_LOADED, machine.machine.state.master)

        adView.visibility = View.VISIBLE
        waitFor("the end of the ad") { machine.machine.state.master == OutstreamState.AD_SLOT_COMPLETED }
        waitFor("the repeat button") { di.getKoin().get<SxAdOverlayContainer>().repeatButtonVisible }
        assertEquals(
            listOf(ON_AD_TAG_PARSED, ON_AD_SLOT_START, ON_AD_IMPRESSION, ON_AD_PLAYBACK_START, ON_AD_FIRST_QUARTILE,
                ON_AD_MID_POINT, ON_AD_THIRD_QUARTILE, ON_AD_PLAYBACK_FINISHED, ON_AD_SLOT_COMPLETE),
            infos.distinct()
        )

        adView.release()
        assertFalse(di.loaded)
    }
}
