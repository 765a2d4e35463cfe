/*
 * Sets up the app's shared services once per process and holds process-wide state: the app mode, a
 * one-shot pending navigation event and the intent of the latest auth activity. onCreate stores
 * the instance first, installs a crash handler, and initializes core, auth, notification, tracking
 * and subscription services before starting the background config fetch. The config reaches
 * observeConfig on the main thread, which applies the tracking flag and derives the app mode, and
 * each real mode change is published on appModeChanges. Static helpers restart the UI by launching
 * SplashActivity in a cleared task.
 */
package rtl2.whitelabel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner

import com.prashantsolanki.secureprefmanager.SecurePrefManagerInit

import navigation.NavigationEvent

import io.adalliance.androidads.AdaAds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import tracking.Tracker
import tracking.TrackingManager
import tracking.TrackingSetupProperties

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.analytics.events.LogoutEvent

import app.analytics2.AmplitudeTracker
import login.Credentials
import setup.CoreSettings

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationManagementActivity

import helpers.DimensionConverter

import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.branchio.net.BranchIOService
import rtl2.whitelabel.core.config.AppModeChangeEvent
import rtl2.whitelabel.core.config.AppModeHandler
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.scoring.ScoreRepository
import rtl2.whitelabel.core.sso.AuthStateManager
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.utils.AdUtils
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.core.utils.launchWithTryCatch
import rtl2.whitelabel.core.utils.loge
import rtl2.whitelabel.core.featuresConfig
import rtl2.whitelabel.splash.SplashActivity
import rtl2.whitelabel.utils.BackgroundManager
import logging.Logger
import rtl2.whitelabel.utils.EmailUtils
import subscription.SubscriptionManager

/**
 * The class passes itself twice to TrackingManager.setup, and the overridden properties near the
 * end are the TrackingSetupProperties it supplies.
 */
open class AppController : Application(), TrackingSetupProperties {

    /**
     * The event is held until getPendingNavigation reads it, which clears it so each event is
     * handed out once.
     */
    private var pendingNavigation: NavigationEvent? = null
    /**
     * It starts as NORMAL and changes only through setAppMode, which ignores repeats of the
     * current mode.
     */
    private var appMode = AppMode.NORMAL
    private var pendingJob: Job? = null
    /**
     * The callback registered in onCreate sets this when an AuthorizationManagementActivity is
     * created, and it is kept for later callers of getLaunchIntent.
     */
    private var launchIntent: Intent? = null
    /**
     * It stays true until the first SplashActivity is created, and while it is true, creating an
     * auth activity also starts the splash.
     */
    private var splashPending = true

    enum class AppMode {
        NORMAL,
        MAINTENANCE,
        FORCE_UPDATE
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        // The instance is set before anything else runs, so controller and getAppContext already
        // work for code called during the rest of startup.
        instance = this

        super.onCreate()

        // The handler is installed early so its auth-session handling covers the rest of startup.
        installExceptionHandler()

        // The manager is created here with the application context, and later code in this class
        // calls the no-argument getInstance.
        AuthStateManager.getInstance(this)
        CoreController.init(this, CoreSettings.teamsHash) {}

        // A failure here is only logged, so startup goes on. If featuresConfig throws,
        // NotificationChannels.init is skipped as well.
        try {
            // The voting load is launched on the IO dispatcher only when the features config
            // reports isEnabled, and a disabled config launches nothing.
            featuresConfig.takeIf {
                it.isEnabled
            }?.let { GlobalScope.launch(Dispatchers.IO) { featuresJob() } }


            rtl2.whitelabel.firebase.NotificationChannels.init(this)
        } catch (e: Throwable) {
            loge("Exception thrown: ", e)
        }

        // The repository gets the resource id of the toast text, not the text itself.
        ScoreRepository.init(de.rtl2apps.koeln50667.R.string.toast_points_added)

        registerActivityLifecycleCallbacks(
            callbacks.ActivityCallbacks
        )

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The intent is saved before the splash starts, and because startSplash uses
                // FLAG_ACTIVITY_CLEAR_TASK, that start replaces the current task.
                if (activity is AuthorizationManagementActivity) {
                    setLaunchIntent(activity.intent)
                    if (splashPending) startSplash(this@AppController)
                } else if (activity is SplashActivity) {
                    // Once a splash has been created, later auth activities only record their
                    // intent.
                    splashPending = false
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
        SecurePrefManagerInit.Initializer(this).useEncryption(true).initialize()
        Credentials.init(this)
        AdUtils.initAdvertisingId()

        AdaAds.adsInterface.enableConsentManager();

        ProcessLifecycleOwner.get().lifecycle.addObserver(BackgroundManager)

        // Reset auth state when there is no access token
        if (AuthStateManager.getInstance().current.accessToken == null) {
            // The reset runs in a coroutine, and resetAuthState itself switches to the main thread
            // before changing the state.
            GlobalScope.launch(Dispatchers.IO) {
                resetAuthState()
            }
        }

        // Observe config changes
        observeConfig()
        // Setup and initialize trackers
        initTracking()
        SubscriptionManager.init(this)

        startBackgroundWork()

        // This only records whether CAMERA is already granted at startup, as "1" or "0", and it
        // never requests the permission.
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        AmplitudeTracker.setUserProperty("camera available", if (permissionCheck == PackageManager.PERMISSION_GRANTED) "1" else "0")

        startup.DeferredInitializer.initialize()
    }


    // A missing SSO client session logs the user out and resets the auth state; other errors go on
    // to the handler that was installed before (crash reporting, process end)
    private fun installExceptionHandler() {
        // The previous handler is captured before being replaced so errors that do not match still
        // reach it.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Only the throwable's own message and its direct cause's message are compared, and both
        // must match the text exactly.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (
                throwable.message == "Session doesn't have required client"
                || throwable.cause?.message == "Session doesn't have required client"
            ) {
                loge("AuthorizationException", throwable)

                // Logout, clearing the user id and the auth reset run in a coroutine, and this
                // error is not passed on to the previous handler.
                GlobalScope.launchWithTryCatch {
                    Tracker.dispatch(LogoutEvent())
                    UserRepository.logoutUser(false)
                    AmplitudeTracker.clearUserId()

                    resetAuthState()
                }
            } else {
                // uncaughtException returns Unit, so the rethrow only happens when no handler was
                // installed before.
                previousHandler?.uncaughtException(thread, throwable) ?: throw throwable
            }
        }
    }

    /**
     * This checks for an event without consuming it.
     */
    fun hasPendingNavigation() = pendingNavigation != null

    // Returns the pending navigation event and clears it
    fun getPendingNavigation(): NavigationEvent? {
        val localEvent = pendingNavigation
        pendingNavigation = null
        return localEvent
    }

    fun setPendingNavigation(pendingNavigationEvent: NavigationEvent) {
        // Setting a new event overwrites any event that has not been read yet.
        pendingNavigation = pendingNavigationEvent
    }

    // Initialize trackers
    private fun initTracking() {
        TrackingManager.setup(this, this)
    }

    @SuppressLint("CheckResult")
    private fun startBackgroundWork() {
        // The fetch runs off the main thread and pendingJob keeps its handle, while the result
        // arrives through the stream observed in observeConfig.
        pendingJob = GlobalScope.launch(Dispatchers.IO) {
            backgroundJob()
        }

        // Each emission whose user has an email sets the AmplitudeTracker's user id to
        // EmailUtils.emailHash of that email, and nothing happens if no such tracker is registered
        // or the email is null.
        UserRepository.getUserDataBS()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    Tracker.listeners
                            .filterIsInstance<AmplitudeTracker>()
                            .firstOrNull()?.let { tracker ->
                                if (model.user?.email != null) {
                                    tracker.setUserId(EmailUtils.emailHash(model.user?.email))
                                }
                            }
                }
    }

    fun getAppMode(): AppMode = appMode

    fun setAppMode(appMode: AppMode) {
        Logger.log("CONFIG MODEL -> setAppMode: $appMode")
        // Every call is logged, but a repeat of the current mode stops here. For example, NORMAL
        // to MAINTENANCE emits AppModeChangeEvent(NORMAL, MAINTENANCE), while a second MAINTENANCE
        // emits nothing.
        if (this.appMode == appMode) return

        val oldState = this.appMode

        this.appMode = appMode

        notifyAppModeChanged(oldState, appMode)
    }

    private fun notifyAppModeChanged(
        oldAppMode: AppMode,
        newAppMode: AppMode
    ) {
        // appModeChanges is a BehaviorSubject, so a subscriber that joins late first receives the
        // most recent change event.
        appModeChanges.onNext(AppModeChangeEvent(oldAppMode, newAppMode))
    }

    fun getLaunchIntent(): Intent? = launchIntent

    fun setLaunchIntent(launchIntent: Intent?) {
        this.launchIntent = launchIntent
    }

    private fun updateAppMode(configModel: ConfigModel) {
        setAppMode(
                when {
                    // Force update is checked first, so a config that both needs an update and is
                    // in maintenance yields FORCE_UPDATE, and both of these modes also set the
                    // static blockingAppMode flag.
                    AppModeHandler.shouldForceUpdate(configModel.minClientVersion, "3.0.10") -> {
                        setBlockingAppMode(true)
                        AppMode.FORCE_UPDATE
                    }
                    configModel.isMaintenanceMode -> {
                        setBlockingAppMode(true)
                        AppMode.MAINTENANCE
                    }
                    else -> AppMode.NORMAL
                }
        )
    }

    private fun applyTrackingConfig(configModel: ConfigModel) {
        // A missing sourcePoint section counts as disabled, and Tracker.initialized follows the
        // same flag.
        PreferencesManager.isTrackingEnabled = configModel.sourcePoint?.enabled ?: false
        Tracker.initialized = PreferencesManager.isTrackingEnabled
    }

    @SuppressLint("CheckResult")
    private fun observeConfig() {
        // The subscription happens on the IO scheduler and results are applied on the main thread,
        // where setAppMode and its subject emission run. An error is only logged, and in RxJava it
        // also ends this subscription, so later configs are not observed.
        ConfigsRepository.getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            applyTrackingConfig(it)
                            updateAppMode(it)
                        },
                        { loge("Config observing in AppController error: ", it) }
                )
    }

    override val branchKey get() = "3.0.10"
    override val isDebug get() = false
    override val channel: String get() = getString(de.rtl2apps.koeln50667.R.string.ga_trackingId)
    override val apiKey get() = "de.rtl2apps.koeln50667"

    // With the features config enabled, the voting loads at start.
    private fun featuresJob() {
        VotingRepository.loadVotingModel()
    }

    // The config is loaded once at start; observeConfig and the splash wait for it.
    private fun backgroundJob() {
        ConfigsRepository.fetchConfig()
    }

    companion object {

        /**
         * Calling restart is the same as calling startSplash without a deep link.
         */
        @JvmStatic
        @JvmOverloads
        fun restart(context: Context?) {
            startSplash(context)
        }

        @JvmStatic
        @JvmOverloads
        fun startSplash(
                context: Context?,
                branchIOLink: String? = null
        ) {
            val intent = Intent(context, SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the activities of the existing task so the
            // splash starts fresh, and NEW_TASK also allows starting from the application context.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

            // With a non-empty link, earlier clicked deep links are cleared and the intent asks
            // for the link to be handled in a new session.
            if (DimensionConverter.isNotNullOrEmpty(branchIOLink)) {
                BranchIOService.clickedDeepLinks.clear()

                intent.putExtra("branch", branchIOLink)
                intent.putExtra("branch_force_new_session", true)
            }

            (context ?: controller).startActivity(intent)
        }

        /**
         * Only setBlockingAppMode changes this, and within this class it is called with true when
         * the config forces an update or maintenance.
         */
        @JvmStatic
        var blockingAppMode = false
            private set

        @JvmStatic
        fun setBlockingAppMode(blocking: Boolean) {
            blockingAppMode = blocking
        }

        @JvmStatic
        val appModeChanges = BehaviorSubject.create<AppModeChangeEvent>()

        /**
         * Both lazies only wrap objects, so analytics and appRepository return the Tracker and
         * ConfigsRepository singletons.
         */
        private val lazyAnalytics: Lazy<Tracker> = lazy {
            Tracker
        }
        @JvmStatic
        val analytics: Tracker
            get() = lazyAnalytics.value


        /**
         * This is assigned at the start of onCreate, and reading controller before that throws,
         * which isInitialized lets callers check first.
         */
        private lateinit var instance: AppController

        @JvmStatic
        val controller: AppController
            get() = instance

        @JvmStatic
        val isInitialized: Boolean
            get() = ::instance.isInitialized

        private val lazyRepository = lazy {
            ConfigsRepository
        }
        @JvmStatic
        val appRepository: ConfigsRepository
            get() = lazyRepository.value

        @JvmStatic
        fun getAppContext(): Context = controller.applicationContext

        /**
         * The work switches to Main before touching the auth state, so calls from the IO
         * dispatcher and from the crash handler's coroutine both update it on one thread.
         */
        private suspend fun resetAuthState() = withContext(Dispatchers.Main) {
            val manager = AuthStateManager.getInstance()
            val currentState = manager.current

            // The fresh state keeps the service configuration and the last registration response
            // but none of the tokens or authorization results, and with no stored configuration an
            // empty AuthState is used.
            val freshState = if (currentState.authorizationServiceConfiguration == null) {
                AuthState()
            } else {
                AuthState(currentState.authorizationServiceConfiguration!!)
            }

            if (currentState.lastRegistrationResponse != null) {
                freshState.update(currentState.lastRegistrationResponse)
            }

            manager.replace(freshState)
        }
    }
}
