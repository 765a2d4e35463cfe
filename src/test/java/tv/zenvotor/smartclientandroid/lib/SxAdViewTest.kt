/*
 * Drives SxAdView and its outstream state machine under Robolectric. Each test builds an activity,
 * attaches the view, passes the view's dependency container from getDi to StandInAd.install, then
 * calls onResume and loadAd. It then polls the machine's master state with waitFor until the
 * expected state is reached. Visibility changes, onPause and onResume model what the user sees,
 * and idleFor advances the main looper so that posted work runs. The last test loads the tracker
 * event class in a class loader of its own, to control which nested event object is initialised
 * first.
 */
package tv.zenvotor.smartclientandroid.lib

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.File
import java.net.URLClassLoader
import java.time.Duration
import java.util.Collections
import java.util.Date

import kotlinx.coroutines.runBlocking

import tv.zenvotor.smartclientandroid.lib.StandInAd.waitFor
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxClickType
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoHeader
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.*
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamState
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ClickThroughDialog
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.CoreCommandDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreJsInterface
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdOverlayContainer
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent
import tv.zenvotor.smartclientandroid.lib.utils.JsonConverter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SxAdViewTest {

    @Test
    fun outstreamAdStartsWhenVisibleAndShowsTheRepeatButtonAtTheEnd() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adView = SxAdView(activity)
        activity.setContentView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Set to INVISIBLE before onResume and loadAd, so the test can show that a loaded ad waits
        // for visibility before it starts.
        adView.visibility = View.INVISIBLE
        val di = adView.getDi()
        StandInAd.install(di)
        // The SxAdSlotDelegate bound in this view's Koin container is cast to
        // OutstreamStateMachine; the cast throws ClassCastException if a delegate of another type
        // is bound.
        val machine = di.getKoin().get<SxAdSlotDelegate>() as OutstreamStateMachine
        // Synchronized so that the listener and the test thread can use the list from different
        // threads; only the event types are kept, and an info without a header adds null.
        val infos = Collections.synchronizedList(mutableListOf<SxAdInfoEventType?>())
        adView.addAdInfoListener { infos += value.header?.type }

        adView.onResume()
        adView.loadAd(SxAdSlot(StandInAd.media("outstream", 3.0)))
        waitFor("ad tag") { machine.machine.state.master == OutstreamState.AD_TAG_LOADED }
        // A simulated second of main-looper time gives any start that would follow the load a
        // chance to run before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // loaded, but not started while the view can't be seen
        assertEquals(OutstreamState.AD_TAG_LOADED, machine.machine.state.master)

        // Visibility is the only thing changed before the wait, so reaching AD_SLOT_COMPLETED
        // shows that becoming visible is what starts playback.
        adView.visibility = View.VISIBLE
        waitFor("the end of the ad") { machine.machine.state.master == OutstreamState.AD_SLOT_COMPLETED }
        waitFor("the repeat button") { di.getKoin().get<SxAdOverlayContainer>().repeatButtonVisible }
        // distinct() keeps the first occurrence of each type in order, so the assertion checks the
        // order in which each event type first appeared, not how often it came.
        assertEquals(
            listOf(ON_AD_TAG_PARSED, ON_AD_SLOT_START, ON_AD_IMPRESSION, ON_AD_PLAYBACK_START, ON_AD_FIRST_QUARTILE,
                ON_AD_MID_POINT, ON_AD_THIRD_QUARTILE, ON_AD_PLAYBACK_FINISHED, ON_AD_SLOT_COMPLETE),
            infos.distinct()
        )

        adView.release()
        assertFalse(di.loaded)
    }

    /**
     * Sets the view as its activity's content, full width and wrap-content height, and returns the
     * same view; the cast throws if the view's context is not an AppCompatActivity.
     */
    private fun show(adView: SxAdView) = adView.apply {
        val activity = context as AppCompatActivity
        activity.setContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Shortcut to the OutstreamStateMachine of this view's container; the tests read
     * .machine.state.master from it.
     */
    private val SxAdView.machine get() = getDi().getKoin().get<SxAdSlotDelegate>() as OutstreamStateMachine

    @Test
    fun anAdErrorAfterTheSlotStartedFailsTheSlot() {
        val adView = show(SxAdView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
        val di = adView.getDi()
        // Only the startAdSlot(); script is intercepted. It answers an empty string and, as a side
        // effect, pushes an ON_AD_ERROR header as JSON through onEventCallback, so the error
        // arrives once the slot has been started; every other script gets null.
        StandInAd.install(di) { script ->
            if (script != "startAdSlot();") null else "".also {
                val error = SxAdInfoHeader(ON_AD_ERROR, "StandInAdEngine", Date())
                di.getKoin().get<SmartCoreJsInterface>().onEventCallback(JsonConverter.moshi.adapter(SxAdInfoHeader::class.java).toJson(error))
            }
        }
        adView.onResume()
        adView.loadAd(SxAdSlot(StandInAd.media("failing", 3.0)))
        waitFor("the failed slot") { adView.machine.machine.state.master == OutstreamState.AD_SLOT_FAILED }
        adView.release()
    }

    @Test
    fun afterAClickThroughOnTheFullAreaTheAdPlaysOnWhenTheAppIsBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An anonymous subclass overrides configuration so that a tap anywhere on the ad is a
        // click-through.
        val adView = show(object : SxAdView(activity) {
            override val configuration = SxConfiguration.OUTSTREAM.copy(clickType = SxClickType.CLICKABLE_ON_FULL_AREA)
        })
        // hasClickThrough(); answers true and clickThrough(); answers a JSON-quoted URL string, so
        // there is a click target; every other script gets null.
        StandInAd.install(adView.getDi()) { script ->
            when (script) {
                "hasClickThrough();" -> "true"
                "clickThrough();" -> "\"https://example.org/\""
                else -> null
            }
        }
        val machine = adView.machine.machine
        adView.onResume()
        adView.loadAd(SxAdSlot(StandInAd.media("clickable", 30.0)))
        waitFor("playback") { machine.state.master == OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING }
        // The click sits inside the condition, so it is repeated on every poll until the machine
        // reaches CLICK_THROUGH_EXPECT_BROWSER_OPEN.
        waitFor("the browser") {
            adView.getDi().getKoin().get<SxAdOverlayContainer>().root!!.performClick()
            machine.state.master == OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN
        }
        // Robolectric records the started activity instead of launching it, so a non-null value
        // shows that the click-through opened something.
        assertNotNull(shadowOf(activity).nextStartedActivity)
        // the browser covers the app, then the user comes back
        adView.onPause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adView.onResume()
        waitFor("the return") { machine.state.master == OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN }
        // the ad is seen again, and plays on
        adView.visibility = View.INVISIBLE
        // The switch to INVISIBLE and back, with a simulated second in between, gives the view a
        // fresh visibility change after the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adView.visibility = View.VISIBLE
        waitFor("playback again") { machine.state.master == OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING }
        adView.release()
    }

    @Test
    fun aClickThroughDialogRebuiltAfterRotationIsDismissed() {
        // The controller is kept so that recreate() can rebuild the activity as a rotation would;
        // the dialog is then looked up by ClickThroughDialog.TAG before and after.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ClickThroughDialog.newInstance(controller.get(), SxConfiguration.OUTSTREAM) {}.show(controller.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag(ClickThroughDialog.TAG))
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag(ClickThroughDialog.TAG))
    }

    @Test
    fun aStartPostponedWhileATagLoadsStartsThatTagOnly() {
        val adView = show(SxAdView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
        val scripts = Collections.synchronizedList(mutableListOf<String>())
        // The handler records every script and answers null to each, so the test can count how
        // often startAdSlot(); was sent.
        StandInAd.install(adView.getDi()) { script -> null.also { scripts += script } }
        val core = adView.getDi().getKoin().get<CoreCommandDispatcher>()
        // CoreCommandDispatcher is driven directly rather than through SxAdView.loadAd;
        // startAdSlot is called while the first tag is still loading.
        runBlocking {
            core.loadAd(SxAdSlot(StandInAd.media("first", 1.0)))
            core.startAdSlot()
        }
        waitFor("the postponed start") { "startAdSlot();" in scripts }
        // The second load comes after the postponed start has been sent, so after another looper
        // second exactly one startAdSlot(); must be counted; a start that fired again for the
        // second tag would make it two.
        runBlocking { core.loadAd(SxAdSlot(StandInAd.media("second", 1.0))) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, scripts.count { it == "startAdSlot();" })
        adView.release()
    }

    @Test
    fun anAdLoadedByItsTagAloneHandsTheEngineNoOpenerCloserOrBumper() {
        val adView = show(SxAdView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
        val scripts = Collections.synchronizedList(mutableListOf<String>())
        StandInAd.install(adView.getDi()) { script -> null.also { scripts += script } }
        // loadAd is given the media itself instead of an SxAdSlot.
        runBlocking { adView.getDi().getKoin().get<CoreCommandDispatcher>().loadAd(StandInAd.media("tag", 1.0)) }
        waitFor("the ad's load") { scripts.any { it.startsWith("playAdWithURL(") } }
        val load = scripts.first { it.startsWith("playAdWithURL(") }
        // assertTrue's first argument is the failure message, so a failure prints the whole
        // script.
        assertTrue(load, load.contains(", true, null, false, null, false, null, false, '"))
        adView.release()
    }

    @Test
    fun aTrackerUrlNamesItsEventWhicheverEventIsTouchedFirst() {
        // a class loader of its own, in which START is the first event touched
        val classPath = System.getProperty("java.class.path").split(File.pathSeparator).map { File(it).toURI().toURL() }
        // With a null parent this loader does not delegate to the test's loader for the app
        // classes, so the tracker event class and its nested objects are loaded and initialised
        // afresh; JDK classes still come from the bootstrap loader.
        val loader = URLClassLoader(classPath.toTypedArray(), null)
        val events = ZenvotorTrackerEvent::class.java.name
        // Reading INSTANCE of the nested START object initialises it before the Companion is
        // touched, which sets the initialisation order this test is about.
        loader.loadClass("$events\$Companion\$START").getField("INSTANCE").get(null)
        val companion = loader.loadClass(events).getField("Companion").get(null)
        // Everything is reached by reflection, because classes from this loader are not the test's
        // own types; for the same reason the result is compared by simpleName.
        val event = companion.javaClass.getMethod("tagForUrl", String::class.java).invoke(companion, "https://t.example/track?id=1&e=start")
        assertEquals("START", event.javaClass.simpleName)
    }
}
