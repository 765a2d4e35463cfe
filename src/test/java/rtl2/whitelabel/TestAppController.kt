/*
 * Replaces the app class under Robolectric so that startup runs against local test servers.
 * onCreate prepares the permission, RevenueCat, the backend address and Firebase before the real
 * startup in super.onCreate. fetchedConfigs counts the configs emitted off the main thread.
 */
package rtl2.whitelabel

import android.Manifest
import android.os.Looper
import backend.StandInBackend
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.revenuecat.purchases.Purchases
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.BACKEND_URL_PROPERTY
import rtl2.whitelabel.core.config.ConfigsRepository

/**
 * Robolectric starts this in place of the manifest's AppController (its "Test" + name rule). It
 * grants the manifest's INTERNET permission, which Robolectric leaves ungranted and RevenueCat
 * requires in SubscriptionManager.init, and points RevenueCat at a closed port of this machine,
 * so that no test reaches its servers. The app talks to the stand-in backend of its own sandbox.
 */
class TestAppController : AppController() {
    /**
     * All of this is set before super.onCreate, so the app's startup already sees the permission,
     * the proxy, the backend URL and an initialized Firebase.
     */
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET)
        Purchases.proxyURL = URL("http://localhost:1")
        System.setProperty(BACKEND_URL_PROPERTY, StandInBackend.shared().url)
        // Android creates the manifest's FirebaseInitProvider before the app; Robolectric leaves that to the test.
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        super.onCreate()
    }

    companion object {
        /** The configs that the app's fetches brought in this sandbox (tests emit theirs on the main thread). */
        val fetchedConfigs = AtomicInteger().also { count ->
            ConfigsRepository.config.subscribe { if (!Looper.getMainLooper().isCurrentThread) count.incrementAndGet() }
        }
    }
}
