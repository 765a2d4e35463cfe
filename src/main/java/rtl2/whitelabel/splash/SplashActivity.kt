/*
 * Decides after launch whether the app may go on to MainActivity. Two subscriptions run: the first
 * config emission checks AppController's blocking flag, and app mode changes either show a
 * blocking message or release the user once the mode is NORMAL. openMain moves the branch link,
 * the pending navigation and the stored launch intent into the MainActivity intent, then finishes
 * the splash. Both subscriptions are disposed in onDestroy.
 */
package rtl2.whitelabel.splash

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.resources.Router
import de.rtl2apps.koeln50667.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import navigation.Navigation
import rtl2.whitelabel.AppController
import rtl2.whitelabel.AppController.AppMode
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.main.MainActivity

/**
 * The launcher. It waits for the config: in a blocking app mode (maintenance, forced update) it
 * keeps the user here with that mode's message, otherwise it opens MainActivity and hands on the
 * deep link of its "branch" extra, the launch intent and the pending navigation.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Holds both subscriptions, so onDestroy can end them together and no late emission opens
     * MainActivity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // AppController observes the config first, so the app mode is up to date here.
        disposables.add(ConfigsRepository.config.firstElement().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (AppController.blockingAppMode) showAppMode(AppController.controller.getAppMode()) else openMain()
        })
        disposables.add(AppController.appModeChanges.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.newAppMode == AppMode.NORMAL) {
                // The blocking flag is cleared before leaving, so the controller no longer reports
                // a blocking mode.
                AppController.setBlockingAppMode(false)
                openMain()
            } else {
                // Any mode other than NORMAL keeps the user here and only swaps the message.
                showAppMode(it.newAppMode as AppMode)
            }
        })
    }

    private fun showAppMode(appMode: AppMode) {
        // Only FORCE_UPDATE gets its own text, and every other mode shows the maintenance message.
        findViewById<TextView>(R.id.splashMessage).setText(
            if (appMode == AppMode.FORCE_UPDATE) R.string.splash_force_update else R.string.splash_maintenance
        )
    }

    private fun openMain() {
        // Both subscriptions can reach openMain. Once finish has run, isFinishing stops a second
        // MainActivity from starting.
        if (isFinishing) return
        val controller = AppController.controller
        // The resolved branch link is stored as the controller's pending navigation, which the
        // next lines read.
        intent.getStringExtra("branch")?.let { link -> Navigation.resolve(link) { controller.setPendingNavigation(it) } }
        val main = Intent(this, MainActivity::class.java)
        controller.getPendingNavigation()?.let { main.putExtra(Router.EXTRA_NAVIGATION, it) }
        controller.getLaunchIntent()?.let {
            main.data = it.data
            it.extras?.let(main::putExtras)
            // The launch intent is cleared after it is copied, so its data and extras reach
            // MainActivity only once.
            controller.setLaunchIntent(null)
        }
        startActivity(main)
        finish()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
