package rtl2.whitelabel.subscriptions

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScratchRcTest {
    @Test
    fun offerings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Purchases.proxyURL = java.net.URL("http://localhost:1")
        val t0 = System.currentTimeMillis()
        Purchases.configure(PurchasesConfiguration.Builder(app, "YOUR_REVENUECAT_API_KEY").build())
        println("configured in " + (System.currentTimeMillis() - t0))
        var result: String? = null
        Purchases.sharedInstance.getOfferings(object : ReceiveOfferingsCallback {
            override fun onError(error: PurchasesError) { result = "error " + error }
            override fun onReceived(offerings: Offerings) { result = "ok " + offerings }
        })
        val end = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        println("RESULT " + result + " after " + (System.currentTimeMillis() - t0))
    }
}
