/*
 * Brings the app up the way a launch does. It loads the config from StandInBackend, creates
 * SplashActivity and waits for it to start MainActivity. It then builds that MainActivity from the
 * recorded intent and waits for its first fragment. Every wait goes through waitUntil, which spins
 * the Robolectric main looper because background results are posted there.
 */
package rtl2.whitelabel.splash

import android.content.Intent
import android.os.Looper
import backend.StandInBackend
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.main.MainActivity

/** Starts the app as Android does, against the stand-in backend. */
object AppStart {

    /** Keeps the main looper turning until [done]; background work posts its results there. */
    fun waitUntil(done: () -> Boolean) {
        // Ten seconds of real time; past that, check throws IllegalStateException with the message
        // timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle after the condition holds runs whatever was posted alongside the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Loads the served config, which AppController takes up on the main thread. */
    fun loadConfig() {
        StandInBackend.shared()
        // join() waits for the fetch job; the config value appears only after the main looper
        // runs, hence the wait.
        runBlocking { ConfigsRepository.fetchConfig().join() }
        waitUntil { ConfigsRepository.config.value != null }
    }

    /** Creates the launcher with [intent]; it goes on by itself once the config is there. */
    fun startSplash(intent: Intent = Intent()): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /** Starts the app from the launcher and returns the MainActivity that the splash opened. */
    fun openMain(intent: Intent = Intent()): MainActivity {
        loadConfig()
        val splash = startSplash(intent)
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // Robolectric records the started intent without launching it, so MainActivity is built
        // from it here, extras such as branch included.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        waitUntil { main.supportFragmentManager.findFragmentById(main.containerId) != null }
        return main
    }
}
