package tv.zenvotor.smartclientandroid.lib

import android.app.Application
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
import org.robolectric.annotation.Config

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
        org.robolectric.shadows.ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adView = SxAdView(activity).apply { visibility = View.INVISIBLE }
        activity.setContentView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val di = adView.getDi()
        StandInAd.install(di)
        val machine = di.getKoin().get<SxAdSlotDelegate>() as OutstreamStateMachine
        val infos = mutableListOf<SxAdInfoEventType?>()
        adView.addAdInfoListener { infos += value.header?.type }

        adView.onResume()
        adView.loadAd(SxAdSlot(StandInAd.media("outstream", 1.0)))
        waitFor("ad tag") { machine.machine.state.master == OutstreamState.AD_TAG_LOADED }
        repeat(30) { waitFor("a while") { true } }
        // loaded, but not started while the view can't be seen
        assertEquals(OutstreamState.AD_TAG_LOADED, machine.machine.state.master)

        adView.visibility = View.VISIBLE
        try {
        waitFor("the end of the ad") { machine.machine.state.master == OutstreamState.AD_SLOT_COMPLETED }
        } finally { val pv = adView.findViewById<View>(R.id.playerView); val sv = (pv as com.google.android.exoplayer2.ui.PlayerView).videoSurfaceView!!; val r = android.graphics.Rect(); println("DBG state=${machine.machine.state} infos=$infos ad=${adView.width}x${adView.height} vis=${adView.visibility} shown=${adView.isShown} pv=${pv.width}x${pv.height} sv=${sv.width}x${sv.height} lvr=${sv.getLocalVisibleRect(r)} $r attached=${sv.isAttachedToWindow} focus=${adView.hasWindowFocus()}"); val vo = di.getKoin().get<tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver>(); println("DBG vo visible=${vo.isVisible} req=${vo.observingRequested} resumed=${vo.parentResumed} state=${vo.visibilityStateObs.value}") }
        waitFor("the repeat button") { di.getKoin().get<SxAdOverlayContainer>().repeatButtonVisible }
        assertEquals(
            listOf(ON_AD_TAG_PARSED, ON_AD_SLOT_START, ON_AD_IMPRESSION, ON_AD_PLAYBACK_START, ON_AD_FIRST_QUARTILE,
                ON_AD_MID_POINT, ON_AD_THIRD_QUARTILE, ON_AD_PLAYBACK_FINISHED, ON_AD_SLOT_COMPLETE),
            infos
        )

        adView.release()
        assertFalse(di.loaded)
    }
}
