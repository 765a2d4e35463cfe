/*
 * Checks ShareTracker.share in two cases. In the first, it starts a chooser whose text begins with
 * the item title and a fixed app line followed by a link, and it sends a ContentSharedEvent
 * through Tracker. In the second, the link feature is off and the item has no title or share URI,
 * giving a text built from the fixed line and the app address. Tracker.proxy collects events in a
 * thread-safe list. Branch tracking and the features config are changed for one test each and put
 * back in finally blocks.
 */
package share

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import app.analytics.events.ContentSharedEvent
import app.analytics.events.TrackingEvent
import app.config.AppConfig
import app.config.DefaultAppConfig
import io.branch.referral.Branch
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.utils.PreferencesManager
import tracking.Tracker
import tracking.TrackingDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareTrackerTest {

    @Test
    fun sharingAnItemOpensTheChooserWithItsTextAndTracksIt() {
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        PreferencesManager.consentShown = true
        val tracked = CopyOnWriteArrayList<TrackingEvent>()
        // Every event that Tracker dispatches goes into tracked; null events are dropped.
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { tracked.add(it) }
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Without Branch tracking (the user's choice), Branch builds its (long) link at once, without its server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val branch = Branch.getAutoInstance(activity)
        // The previous tracking setting is kept so that finally can restore it for later tests.
        val branchTrackingWasDisabled = branch.isTrackingDisabled
        branch.disableTracking(true)
        try {
            ShareTracker.share(activity, FeedDataItem(itemStringId = "n1", title = "Neue Folge", shareUri = "https://www.showapp.example/n1"))

            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text, text.startsWith("Neue Folge – entdeckt in der Köln 50667-App\nhttps://"))
            val end = System.currentTimeMillis() + 10_000
            // Only the share is looked at: work that an earlier test left running may still track on the same Tracker.
            while (tracked.none { it is ContentSharedEvent } && System.currentTimeMillis() < end) Thread.sleep(10)
            // Exactly one share event, whose title text is the item's title.
            assertEquals("Neue Folge", tracked.filterIsInstance<ContentSharedEvent>().single().getCustomTexts()["title"])
        } finally {
            branch.disableTracking(branchTrackingWasDisabled)
            Tracker.proxy = null
        }
    }

    @Test
    fun withoutTheLinkFeatureAnItemWithoutTextSharesAnEmptyText() {
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        // Copies the default config with only the seventh argument set to false, the feature this
        // test turns off.
        CoreController.featuresConfig = DefaultAppConfig.instance.run {
            AppConfig(flavor, versionString, versionCode(), isEnabled, isPremiumOnly, isLiveEnabled, false, isJalveRixEnabled(),
                isGujemsEnabled(), isPostVotePromptEnabled(), nielsenAppId(), adType())
        }
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // An item with only an id, so no title and no share URI.
            ShareTracker.share(activity, FeedDataItem(itemStringId = "n2"))

            val chooser = shadowOf(activity).nextStartedActivity
            val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
            // An empty title before the dash and the app address after the colon, with no link.
            assertEquals(" – entdeckt in der Köln 50667-App: www.showapp.example/app", text)
        } finally {
            // The default config goes back even when an assertion failed.
            CoreController.featuresConfig = DefaultAppConfig.instance
        }
    }
}
