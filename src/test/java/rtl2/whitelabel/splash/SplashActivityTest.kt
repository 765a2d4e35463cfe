package rtl2.whitelabel.splash

import android.content.Intent
import android.widget.TextView
import backend.StandInBackend
import de.rtl2apps.koeln50667.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.AppController
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun deepLinkReachesMainActivitysNavigation() {
        val main = AppStart.openMain(Intent().putExtra("branch", "https://deeplink.showapp.example/persons"))

        assertEquals("PERSON_OVERVIEW", main.supportFragmentManager.findFragmentById(main.containerId)?.tag)
        main.onBackPressedDispatcher.onBackPressed()
        AppStart.waitUntil { main.supportFragmentManager.findFragmentById(main.containerId)?.tag == "START_PAGE" }
    }

    @Test
    fun blockingAppModeKeepsTheUserOnTheSplash() {
        AppStart.loadConfig()
        val served = ConfigsRepository.config.value!!
        // the backend serves each config too, so a fetch that an earlier test started can't bring another one
        fun serve(config: ConfigModel) {
            StandInBackend.shared().replacedFiles["config.json"] = CoreController.gsonInstance.toJson(config)
            ConfigsRepository.config.onNext(config)
        }
        serve(served.copy(isMaintenanceMode = true))
        AppStart.waitUntil { AppController.controller.getAppMode() == AppController.AppMode.MAINTENANCE }
        val splash = AppStart.startSplash()
        val message = splash.findViewById<TextView>(R.id.splashMessage)
        AppStart.waitUntil { message.text == splash.getString(R.string.splash_maintenance) }

        serve(served.copy(minClientVersion = "99.0"))
        AppStart.waitUntil { message.text == splash.getString(R.string.splash_force_update) }
        assertNull(shadowOf(splash).peekNextStartedActivity())

        // Once the mode ends, the splash goes on.
        StandInBackend.shared().replacedFiles.remove("config.json")
        ConfigsRepository.config.onNext(served)
        AppStart.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
