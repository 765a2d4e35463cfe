/*
 * Tests the path from SplashActivity into MainActivity. A branch link in the launch intent decides
 * the first screen, and the voting link opens VotingFragment. Maintenance and forced update keep
 * the user on the splash with a message until the mode ends. The app's crash handler must pass
 * crashes to the handler that was installed before it. Config changes come from replacing
 * config.json in StandInBackend, and the @After method removes that replacement so each test
 * starts from the plain config.
 */
package rtl2.whitelabel.splash

import android.content.Intent
import android.widget.TextView
import backend.StandInBackend
import de.rtl2apps.koeln50667.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.AppController
import rtl2.whitelabel.TestAppController
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.main.MainActivity
import voting.VotingFragment

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun deepLinkReachesMainActivitysNavigation() {
        // The persons link opens PERSON_OVERVIEW on top of START_PAGE, so back reaches the start
        // page.
        val main = AppStart.openMain(Intent().putExtra("branch", "https://deeplink.showapp.example/persons"))

        assertEquals("PERSON_OVERVIEW", main.supportFragmentManager.findFragmentById(main.containerId)?.tag)
        main.onBackPressedDispatcher.onBackPressed()
        AppStart.waitUntil { main.supportFragmentManager.findFragmentById(main.containerId)?.tag == "START_PAGE" }
    }

    @Test
    fun votingLinkOpensTheVoting() {
        // Loads the voting first, so the repository already has one when the link is followed.
        runBlocking { VotingRepository.getVotingModel() }
        val main = AppStart.openMain(Intent().putExtra("branch", "koeln50667://voting"))
        AppStart.waitUntil { main.supportFragmentManager.findFragmentById(main.containerId) is VotingFragment }
    }

    @After
    fun servePlainConfig() {
        StandInBackend.shared().replacedFiles.remove("config.json")
    }

    @Test
    fun blockingAppModeKeepsTheUserOnTheSplash() {
        AppStart.loadConfig()
        val served = ConfigsRepository.config.value!!
        // Once every config that the backend answered before is taken up, none but this one can come, and the app fetches it.
        fun serve(config: ConfigModel, mode: AppController.AppMode) {
            val backend = StandInBackend.shared()
            backend.replacedFiles["config.json"] = CoreController.gsonInstance.toJson(config)
            AppStart.waitUntil { TestAppController.fetchedConfigs.get() >= backend.configsAnswered.get() }
            AppStart.loadConfig()
            // The mode is read from AppController once the new config has been taken up.
            AppStart.waitUntil { AppController.controller.getAppMode() == mode }
        }
        // isMaintenanceMode set to true must put the app in MAINTENANCE, shown on the splash as
        // the maintenance message.
        serve(served.copy(isMaintenanceMode = true), AppController.AppMode.MAINTENANCE)
        val splash = AppStart.startSplash()
        val message = splash.findViewById<TextView>(R.id.splashMessage)
        AppStart.waitUntil { message.text == splash.getString(R.string.splash_maintenance) }

        // The test expects a minimum client version of 99.0 to be above the app's own, giving
        // FORCE_UPDATE.
        serve(served.copy(minClientVersion = "99.0"), AppController.AppMode.FORCE_UPDATE)
        AppStart.waitUntil { message.text == splash.getString(R.string.splash_force_update) }
        // No activity was started while a blocking mode held.
        assertNull(shadowOf(splash).peekNextStartedActivity())

        // Once the mode ends, the splash goes on.
        StandInBackend.shared().replacedFiles.remove("config.json")
        // Pushing the served config straight onto the subject ends the blocking mode without
        // another fetch.
        ConfigsRepository.config.onNext(served)
        AppStart.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun aCrashGoesOnToTheHandlerThatWasThereBeforeTheApps() {
        // The JVM-wide handler is saved here and restored in finally, so later tests keep theirs.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val handedOn = CopyOnWriteArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
        try {
            // As AppController.onCreate installs its handler over the one in place.
            AppController::class.java.getDeclaredMethod("installExceptionHandler").apply { isAccessible = true }.invoke(AppController.controller)
            val crash = IllegalStateException("crash")
            // The thread's uncaught exception reaches the app's handler, which must pass that same
            // exception on; join waits for it.
            thread { throw crash }.join()
            // Exactly one throwable was handed on, and it is the very object thrown.
            assertEquals(listOf(crash), handedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
