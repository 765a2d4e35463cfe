/*
 * Opens the main screen with the subscription experiment switched on and binds a
 * SubscriptionBanner holder into it. It then checks that a click on the banner image shows the
 * subscription dialog and tracks one ad click. Experiment files live in a per-test temporary
 * folder. tearDown clears the tracking proxy so later tests start without one.
 */
package app.feed.items

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import de.rtl2apps.koeln50667.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.splash.AppStart
import subscription.SubscriptionTestSupport
import tracking.Tracker

@RunWith(RobolectricTestRunner::class)
class SubscriptionBannerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        Tracker.proxy = null
    }

    @Test
    fun bannerOpensTheSubscriptionScreen() {
        SubscriptionTestSupport.experimentOn(folder.root)
        // Version 197 keeps the start page from asking by itself.
        PreferencesManager.subscriptionExperimentVersion = 197
        val main = AppStart.openMain()
        // Runs one second of virtual time on the main looper so that work posted during startup
        // has run before the experiment is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SubscriptionTestSupport.awaitExperiment(folder.root)
        val banner = SubscriptionBanner(true)
        // Inflated against the activity's content view for layout parameters, but not attached to
        // it.
        val holder = banner.getViewHolder(main.layoutInflater.inflate(banner.getLayoutId(), main.findViewById<ViewGroup>(android.R.id.content), false))
        holder.bindData(true)
        // No dialog is open before the click, so the dialog awaited below can only come from the
        // banner.
        assertEquals(0, main.supportFragmentManager.fragments.count { it.tag == "SubscriptionDialog.TAG" })

        holder.itemView.findViewById<View>(R.id.banner_image).performClick()
        SubscriptionTestSupport.awaitDialog(main)
        // Exactly one click event is expected, not one per bind or per opened dialog.
        assertEquals(1, SubscriptionTestSupport.trackedNames().count { it == "click on subscription ad" })
    }
}
