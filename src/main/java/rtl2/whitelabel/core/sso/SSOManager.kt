/*
 * Connects the app to the SSO handler. It opens the login and settings screens using the SSO
 * settings from the loaded config. As the handler's listener, it stores, updates or clears the
 * user data that the handler reports. Callbacks arrive only after startListen. stopListen cancels
 * the running jobs and detaches the listener.
 */
package rtl2.whitelabel.core.sso

import android.content.Context

import ssoconfig.SsoConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sso.client.handler.SSOHandler

import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.user.UserRepository

object SSOManager : SSOHandler.Listener {
    /**
     * Each field keeps only the latest job of its kind, because a new callback overwrites it, so
     * stopListen cancels only that job.
     */
    private var ssoLoginJob: Job? = null
    private var ssoLogoutJob: Job? = null
    private var ssoUpdateProfileJob: Job? = null

    /**
     * This is null when no config is loaded or the config has no sso section, and the show methods
     * then do nothing.
     */
    private fun getSsoConfig(): SsoConfig? = ConfigsRepository.config.value?.sso?.toSSOConfig()

    override fun loginComplete(userData: String) {
        // Storing runs off the main thread in GlobalScope, so it is not tied to any screen's
        // lifetime.
        ssoLoginJob = GlobalScope.launch(Dispatchers.IO) {
            UserRepository.storeUserModel(userData)
        }
    }

    override fun logoutComplete() {
        ssoLogoutJob = GlobalScope.launch(Dispatchers.IO) {
            UserRepository.logoutUser()
            // The restart callback runs on the main thread, and only after the user data has been
            // cleared.
            withContext(Dispatchers.Main) {
                CoreController.restartAppCallback.invoke()
            }
        }
    }

    override fun updateUserProfile(userData: String) {
            ssoUpdateProfileJob = GlobalScope.launch(Dispatchers.IO) {
                UserRepository.updateUserModel(userData)
            }
    }

    fun errorOccured(s: String) {
    }

    fun noDocsToShow() {
    }

    /**
     * Applies the config before showing the screen, so the handler always uses the current SSO
     * settings.
     */
    fun showLogin(context: Context, ssoImagesProvider: SSOImagesProvider) {
        val ssoConfig = getSsoConfig()
        if (ssoConfig != null) {
            SSOHandler.getInstance().run {
                setConfig(ssoConfig)
                showLogin(
                    context, true, ssoImagesProvider.backgroundPortrait(),
                    ssoImagesProvider.backgroundLandscape(),
                    ssoImagesProvider.logoTop(), ssoImagesProvider.logoBottom()
                )
            }
        }
    }

    fun showSettings(context: Context) {
        val ssoConfig = getSsoConfig()
        if (ssoConfig != null) {
            SSOHandler.getInstance().run {
                setConfig(ssoConfig)
                // Settings need the user token, so nothing is shown for a logged-out user.
                if (UserRepository.isUserLoggedIn()) {
                    showSettings(context, UserRepository.getUserToken())
                }
            }
        }
    }

    fun startListen() {
        SSOHandler.getInstance().setListener(this)
    }

    fun stopListen() {
        ssoLoginJob?.cancel()
        ssoLogoutJob?.cancel()
        ssoUpdateProfileJob?.cancel()
        SSOHandler.getInstance().setListener(null)
    }
}
