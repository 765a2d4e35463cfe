/*
 * Base ViewModel that gives subclasses a coroutine scope on the IO dispatcher and a container for
 * RxJava disposables, and tears both down in onCleared. It also offers helpers that publish
 * LiveData values, log errors on the main thread and log the user out. Logout ends by rebuilding
 * the AuthState through AuthStateManager.
 */
package app.resources

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.events.LogoutEvent
import app.analytics2.AmplitudeTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import logging.FileLogger
import net.openid.appauth.AuthState
import rtl2.whitelabel.AppController
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.ModuleTypes
import rtl2.whitelabel.core.sso.AuthStateManager
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.utils.launchWithTryCatch
import rtl2.whitelabel.utils.Utils
import tracking.Tracker

open class BaseViewModel : ViewModel(), CoroutineScope {

    /**
     * Parent of every coroutine launched in this scope, so cancelling it in onCleared cancels them
     * all.
     */
    private val job = Job()
    private val disposables = CompositeDisposable()

    val utils: Utils by lazy {
        Utils()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    protected val appContext: Context
        get() = AppController.getAppContext()

    fun <T> emitLD(liveData: MutableLiveData<T>, value: T, switchToMainThread: Boolean = true) {
        when {
            // postValue hands the value to the main thread and may be called from any thread; the
            // setter below applies it at once and must run on the main thread.
            switchToMainThread -> liveData.postValue(value)
            !switchToMainThread -> liveData.value = value
        }
    }

    override fun onCleared() {
        job.cancel()
        disposables.dispose()

        super.onCleared()
    }

    /** The config module type of this view model's screen; null for a screen of no module. */
    open val moduleType: ModuleTypes? = null

    /** Fetches the config again, so a module screen shows its module's current settings. */
    fun reloadModule() {
        // Does nothing for screens whose moduleType stays null.
        if (moduleType != null) ConfigsRepository.fetchConfig()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun launchLogout(): Job {
        // The steps run in order: logout event, user logout, clearing the analytics user id, then
        // the AuthState rebuild. The returned Job lets callers wait for or cancel the logout.
        return launchWithTryCatch(this) {
            Tracker.instance.dispatch(LogoutEvent())

            UserRepository.logoutUser(false)

            AmplitudeTracker.clearUserId()

            refreshAuthState()
        }
    }

    protected suspend fun showError(errorString: String? = null) {
        // The logging runs on the main thread even when called from this scope's IO dispatcher.
        withContext(Dispatchers.Main) {
            when {
                errorString == null -> {
                    FileLogger.logGenericError()
                }
                else -> {
                    FileLogger.logError(errorString)
                }
            }
        }
    }

    /**
     * Replaces the current AuthState with a copy that keeps only its service configuration
     * and its last registration response.
     */
    suspend fun refreshAuthState(): AuthState? = withContext(Dispatchers.Main) {
        val currentAuthState = AuthStateManager.getInstance().current

        val copy: AuthState

        // Without a service configuration the copy starts empty and keeps only the registration
        // response below, if there is one.
        if (currentAuthState.authorizationServiceConfiguration == null) {
            copy = AuthState()
        } else {
            @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
            copy = AuthState(currentAuthState.authorizationServiceConfiguration!!)
        }

        val registrationResponse = currentAuthState.lastRegistrationResponse
        if (registrationResponse != null) {
            copy.update(registrationResponse)
        }

        // The value of replace is the result of withContext and so what this function returns.
        AuthStateManager.getInstance().replace(copy)
    }
}
