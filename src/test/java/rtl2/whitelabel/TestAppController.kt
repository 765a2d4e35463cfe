package rtl2.whitelabel

import android.Manifest
import com.revenuecat.purchases.Purchases
import java.net.URL
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts this in place of the manifest's AppController (its "Test" + name rule). It
 * grants the manifest's INTERNET permission, which Robolectric leaves ungranted and RevenueCat
 * requires in SubscriptionManager.init, and points RevenueCat at a closed port of this machine,
 * so that no test reaches its servers.
 */
class TestAppController : AppController() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET)
        Purchases.proxyURL = URL("http://localhost:1")
        super.onCreate()
    }
}
