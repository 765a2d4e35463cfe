/*
 * Gives the user an active subscription entitlement, opens the "abo" module in the main screen and
 * checks its subscription settings section. The cancel link must start a view intent on the
 * store's subscription page, and the restore link must switch the section to a loading state. The
 * @After hook returns the state to unpaid so later tests do not start subscribed.
 */
package app.subscription

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.revenuecat.purchases.PeriodType
import de.rtl2apps.koeln50667.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.splash.AppStart
import subscription.SubscriptionManager
import subscription.SubscriptionTestSupport
import subscription.SubscriptionTestSupport.entitlement
import subscription.SubscriptionTestSupport.receive

@RunWith(RobolectricTestRunner::class)
class SubscriptionSectionItemTest {

    @After
    fun tearDown() = SubscriptionTestSupport.unpaid()

    @Test
    fun settingsOpenTheStoresSubscriptionSettingsAndRestorePurchases() {
        // The entitlement is received before the main screen opens, so the section is built for a
        // subscribed user.
        receive(entitlement(true, true, PeriodType.NORMAL))
        val main = AppStart.openMain()
        main.openModule(ConfigsRepository.getModuleById("abo")!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The section appears only after the module has opened, so this polls until its cancel
        // link exists.
        AppStart.waitUntil { main.findViewById<View>(R.id.subscriptionCancelLink) != null }
        assertEquals("Abo", main.findViewById<TextView>(R.id.titleTv).text.toString())

        val cancel = main.findViewById<TextView>(R.id.subscriptionCancelLink)
        assertEquals("Abo kündigen", cancel.text.toString())
        cancel.performClick()
        // Robolectric records the activity started by the click instead of launching it.
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store URL carries the product id and the package name as query parameters.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=vip_monthly&package=com.example.app", store.dataString)

        main.findViewById<View>(R.id.subscriptionRestoreLink).performClick()
        // After a restore click the loading bar shows and the restore link is hidden.
        assertTrue(main.findViewById<View>(R.id.loadingBar).isShown)
        assertFalse(main.findViewById<View>(R.id.subscriptionRestoreLink).isShown)
        // With no store the restore fails and the subscription stays as it was.
        assertTrue(SubscriptionManager.isSubscribed())
    }
}
