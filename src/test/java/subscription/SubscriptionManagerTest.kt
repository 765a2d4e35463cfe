/*
 * Checks SubscriptionManager without a store. Offering a purchase ends in an error toast and no
 * subscription. Each entitlement state maps to its SubscriptionStatus, both as returned and as
 * published through subscriptionInfo, with isSubscribed true only for the paid ones. tearDown
 * returns to the unpaid state, because SubscriptionManager is a shared object.
 */
package subscription

import android.app.Activity
import android.os.Looper
import com.revenuecat.purchases.PeriodType
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rtl2.whitelabel.splash.AppStart
import subscription.SubscriptionStatus.*
import subscription.SubscriptionTestSupport.entitlement
import subscription.SubscriptionTestSupport.receive

@RunWith(RobolectricTestRunner::class)
class SubscriptionManagerTest {

    @After
    fun tearDown() = SubscriptionTestSupport.unpaid()

    @Test
    fun subscribingEndsInTheErrorPathWithoutAStoreAndStaysUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SubscriptionManager.showOfferings(activity)
        // The toast appears later, so the test waits for it before reading its text.
        AppStart.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Error performing request.", ShadowToast.getTextOfLatestToast())
        assertFalse(SubscriptionManager.isSubscribed())
    }

    @Test
    fun eachEntitlementStateGivesItsStatusAndOnlyActiveOrCancelledOnesArePaid() {
        // Each entitlement is given as (active, willRenew, period). Inactive NORMAL gives
        // IsNotActive, and inactive after a trial or an unsubscribe gives IsNotActiveAfterTrial.
        // Active and renewing gives ActiveSubscription, and active but not renewing gives
        // CancelledSubscription, each with a Trial variant for TRIAL. No entitlement gives
        // Unknown.
        val cases = listOf(
            entitlement(false, false, PeriodType.NORMAL) to IsNotActive,
            entitlement(false, false, PeriodType.TRIAL) to IsNotActiveAfterTrial,
            entitlement(false, false, PeriodType.NORMAL, unsubscribed = Date()) to IsNotActiveAfterTrial,
            entitlement(true, true, PeriodType.TRIAL) to ActiveSubscriptionTrial,
            entitlement(true, false, PeriodType.TRIAL) to CancelledSubscriptionTrial,
            entitlement(true, true, PeriodType.NORMAL) to ActiveSubscription,
            entitlement(true, false, PeriodType.NORMAL) to CancelledSubscription,
            null to Unknown
        )
        for ((entitlement, status) in cases) {
            assertEquals(status, receive(entitlement).subscriptionStatus)
            // The published value updates on the main looper, so the looper is idled before the
            // value is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(status, SubscriptionManager.subscriptionInfo.value!!.subscriptionStatus)
            // status.name is the failure message, so a mismatch names its case.
            assertEquals(status.name, status in setOf(ActiveSubscriptionTrial, CancelledSubscriptionTrial, ActiveSubscription, CancelledSubscription), SubscriptionManager.isSubscribed())
        }
        // A lapsed entitlement without an expiry date expires seven days after the first purchase.
        assertEquals(Date(7 * 24 * 3600 * 1000L), receive(entitlement(false, false, PeriodType.NORMAL)).expirationDate)
    }
}
