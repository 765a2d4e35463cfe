/*
 * Checks the subscription dialog over MainActivity: its content and tracked events for an unpaid
 * user, its return after recreation, and that a cover arriving after the activity saved its state
 * changes nothing. mainWithDialog switches the experiment on, opens the main screen and advances
 * the fake clock 1 s. It then waits for the experiment, asks SubscriptionManager for the screen
 * and waits until the dialog shows. tearDown clears the tracking proxy that experimentOn installs.
 */
package subscription

import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.tutorial.ui.ClickableLinkSpan
import callbacks.ActivityCallbacks
import de.rtl2apps.koeln50667.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.main.MainActivity
import rtl2.whitelabel.splash.AppStart
import tracking.Tracker

@RunWith(RobolectricTestRunner::class)
class SubscriptionDialogTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        Tracker.proxy = null
    }

    @Test
    fun dialogOpensWithCoverAndDisclaimerOverMainActivityForAnUnpaidUser() {
        // The dialog's views sit in the decor view of its own window, not in the activity's view
        // hierarchy.
        val view = mainWithDialog().second.dialog!!.window!!.decorView
        assertNotNull(view.findViewById<ImageView>(R.id.coverImage).drawable)
        assertEquals("Jetzt abonnieren", view.findViewById<Button>(R.id.subscribeButton).text.toString())
        val disclaimer = view.findViewById<TextView>(R.id.disclaimerText).text as Spanned
        val links = disclaimer.getSpans(0, disclaimer.length, ClickableLinkSpan::class.java)
        assertEquals(listOf("Nutzungsbedingungen", "Datenschutzerklärung"), links.map { disclaimer.subSequence(disclaimer.getSpanStart(it), disclaimer.getSpanEnd(it)).toString() })
        // Showing the dialog leaves this version stored.
        assertEquals(196, PreferencesManager.subscriptionExperimentVersion)

        view.findViewById<Button>(R.id.closeButton).performClick()
        // The close button dismisses the dialog, which takes its window off screen.
        assertFalse(view.isAttachedToWindow)
        // Other events also reach the proxy, so only the dialog's view and click events are
        // compared, and in order.
        assertEquals(listOf("view Abo-Dialog screen", "click on subscription dialog: close"),
            SubscriptionTestSupport.trackedNames().filter { it.contains("Abo-Dialog") || it.startsWith("click on subscription") })
    }

    private fun mainWithDialog(): Pair<MainActivity, SubscriptionDialogFragment> {
        SubscriptionTestSupport.experimentOn(folder.root)
        val main = AppStart.openMain()
        // The experiment loads 1 s after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SubscriptionTestSupport.awaitExperiment(folder.root)
        SubscriptionManager.showSubscriptionScreen(main, false)
        return main to SubscriptionTestSupport.awaitDialog(main)
    }

    @Test
    fun aShowingDialogIsThereAgainWhenTheScreenIsRecreated() {
        val (main, _) = mainWithDialog()
        main.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate builds a new activity, found through ActivityCallbacks, and the dialog fragment
        // must come back in it.
        val recreated = ActivityCallbacks.currentActivity as MainActivity
        assertNotSame(main, recreated)
        SubscriptionTestSupport.awaitDialog(recreated)
    }

    @Test
    fun aCoverThatArrivesAfterTheScreenSavedItsStateShowsNothing() {
        val (main, shown) = mainWithDialog()
        // The user leaves the app.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnSaveInstanceState(main, Bundle()) }
        var loaded = false
        // This second request comes after pausing and saving state have left the fragment manager
        // with its state saved.
        SubscriptionManager.showSubscriptionScreen(main, true)
        // The same cover for this handler comes after the one for the dialog.
        SubscriptionExperiment.loadCover { loaded = true }
        AppStart.waitUntil { loaded }
        // The same instance under the tag shows that no new dialog fragment was committed.
        assertSame(shown, main.supportFragmentManager.findFragmentByTag("SubscriptionDialog.TAG"))
    }
}
