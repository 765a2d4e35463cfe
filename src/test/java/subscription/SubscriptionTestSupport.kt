/*
 * Shared helpers for the subscription and start page tests. experimentOn writes the experiment's
 * settings into the "amplitude-experiment" preferences and installs a Tracker proxy that collects
 * into tracked, so it must run before AppStart.openMain. awaitExperiment and awaitDialog then poll
 * through AppStart.waitUntil. entitlement and receive build RevenueCat objects and push them
 * through SubscriptionManager's private buildSubscriptionInfo, and unpaid undoes a paid state.
 */
package subscription

import android.content.Context
import android.os.Looper
import app.analytics.events.TrackingEvent
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.OwnershipType
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Store
import java.awt.image.BufferedImage
import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.main.MainActivity
import rtl2.whitelabel.splash.AppStart
import tracking.Tracker
import tracking.TrackingDispatcher

/** The experiment's local setting, events as Tracker hands them on, and RevenueCat answers built here. */
object SubscriptionTestSupport {

    /**
     * The list is thread-safe because the proxy adds events from Tracker's thread while the test
     * reads them.
     */
    val tracked = CopyOnWriteArrayList<TrackingEvent>()

    /** Turns "pay-modell-v1" on, with a 68 x 90 cover in [dir], and keeps the events dispatched from now on. */
    fun experimentOn(dir: File) {
        // A blank RGB image; its path goes into the dialog setting's payload, and awaitExperiment
        // compares against that same path.
        val cover = File(dir, "cover.png").apply { ImageIO.write(BufferedImage(68, 90, BufferedImage.TYPE_INT_RGB), "png", this) }
        // commit, unlike apply, has the settings written before it returns, so the app can read
        // them at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("amplitude-experiment", Context.MODE_PRIVATE).edit()
            .putString("pay-modell-v1", """{"value":"pay_model-enabled"}""")
            .putString("subscription-dialog-visualization-pay-model-v1-k50", JSONObject().put("value", "on").put("payload", JSONObject().put("visual680x900", cover.path)).toString())
            .commit()
        // Events from earlier tests are dropped, so trackedNames lists only this test's.
        tracked.clear()
        // Before consent nothing goes out, as TrackerTest checks, so consent is marked shown here.
        PreferencesManager.consentShown = true
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { tracked.add(it) }
            }
        }
    }

    /** Returns once the experiment, which loads on a thread of its own from 1 s after the start, has read the setting in [dir]. */
    fun awaitExperiment(dir: File) = AppStart.waitUntil { SubscriptionExperiment.coverUrl == File(dir, "cover.png").path }

    /** The event names handed on so far, with their "action" text where they have one. */
    fun trackedNames(): List<String> {
        // Joining an empty job launched on Tracker waits until everything dispatched earlier has
        // been handed on, because its one thread runs jobs in order.
        runBlocking { Tracker.launch {}.join() }
        // For example, an event named "click on subscription dialog" with action "close" gives
        // "click on subscription dialog: close".
        return tracked.map { it.getEventName() + (it.getCustomTexts()["action"]?.let { a -> ": $a" } ?: "") }
    }

    fun awaitDialog(main: MainActivity): SubscriptionDialogFragment {
        // == true treats a missing fragment or dialog as not showing yet.
        AppStart.waitUntil { (main.supportFragmentManager.findFragmentByTag("SubscriptionDialog.TAG") as? SubscriptionDialogFragment)?.dialog?.isShowing == true }
        return main.supportFragmentManager.findFragmentByTag("SubscriptionDialog.TAG") as SubscriptionDialogFragment
    }

    /**
     * originalPurchaseDate is time 0, so SubscriptionManagerTest's seven-day expiry comes out as 7
     * days after time 0.
     */
    fun entitlement(active: Boolean, willRenew: Boolean, periodType: PeriodType, unsubscribed: Date? = null, expiration: Date? = null) = EntitlementInfo(
        identifier = "vip-fan", isActive = active, willRenew = willRenew, periodType = periodType,
        latestPurchaseDate = Date(), originalPurchaseDate = Date(0), expirationDate = expiration, store = Store.PLAY_STORE,
        productIdentifier = "vip_monthly", productPlanIdentifier = null, isSandbox = false, unsubscribeDetectedAt = unsubscribed,
        billingIssueDetectedAt = null, ownershipType = OwnershipType.PURCHASED, jsonObject = JSONObject()
    )

    /** Hands RevenueCat's customer info with [entitlement] as "vip-fan" (none: no entitlement) to SubscriptionManager, as its callbacks do. */
    fun receive(entitlement: EntitlementInfo?): SubscriptionInfo {
        val info = CustomerInfo(
            EntitlementInfos(listOfNotNull(entitlement).associateBy { it.identifier }), emptyMap(), emptyMap(),
            Date(), 3, Date(), "user", null, Date(), JSONObject().put("subscriber", JSONObject())
        )
        // buildSubscriptionInfo is private, so it is called through reflection on the
        // SubscriptionManager object.
        val build = SubscriptionManager::class.java.getDeclaredMethod("buildSubscriptionInfo", CustomerInfo::class.java)
        return build.apply { isAccessible = true }.invoke(SubscriptionManager, info) as SubscriptionInfo
    }

    /** Back to the start's state: no entitlement known, and tracking on (a paid state turns it off). */
    fun unpaid() {
        // A null entitlement gives no entitlements and the Unknown status; idling lets the
        // published value settle.
        receive(null)
        Tracker.isEnabled = true
        shadowOf(Looper.getMainLooper()).idle()
    }
}
