package subscription

import android.os.Looper
import android.text.Spanned
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.tutorial.ui.ClickableLinkSpan
import de.rtl2apps.koeln50667.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.splash.AppStart
import tracking.Tracker2

@RunWith(RobolectricTestRunner::class)
class SubscriptionDialogTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        Tracker2.proxy = null
    }

    @Test
    fun dialogOpensWithCoverAndDisclaimerOverMainActivityForAnUnpaidUser() {
        SubscriptionTestSupport.experimentOn(folder.root)
        val main = AppStart.openMain()
        // The experiment loads 1 s after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SubscriptionManager.showSubscriptionScreen(main, false)

        val view = SubscriptionTestSupport.awaitDialog(main).dialog!!.window!!.decorView
        assertNotNull(view.findViewById<ImageView>(R.id.coverImage).drawable)
        assertEquals("Jetzt abonnieren", view.findViewById<Button>(R.id.subscribeButton).text.toString())
        val disclaimer = view.findViewById<TextView>(R.id.disclaimerText).text as Spanned
        val links = disclaimer.getSpans(0, disclaimer.length, ClickableLinkSpan::class.java)
        assertEquals(listOf("Nutzungsbedingungen", "Datenschutzerklärung"), links.map { disclaimer.subSequence(disclaimer.getSpanStart(it), disclaimer.getSpanEnd(it)).toString() })
        assertEquals(196, PreferencesManager.subscriptionExperimentVersion)

        view.findViewById<Button>(R.id.closeButton).performClick()
        assertFalse(view.isAttachedToWindow)
        assertEquals(listOf("view Abo-Dialog screen", "click on subscription dialog: close"),
            SubscriptionTestSupport.trackedNames().filter { it.contains("Abo-Dialog") || it.startsWith("click on subscription") })
    }
}
