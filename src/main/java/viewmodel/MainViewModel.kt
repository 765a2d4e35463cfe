/*
 * Holds MainActivity's state in LiveData fed from the config, user and voting repositories. The
 * config and user subscriptions start in init and live until onCleared. The voting subscription is
 * added by fetchConfig and dropped by pauseVotingCheck or onActivityDestroy, so it can be started
 * and stopped with the screen. initVotingProcess reads the current voting model. It either sends a
 * navigation event through the resolver the activity set, or posts a deeplink state for a dialog,
 * which onInfoDialogClosed resets to null.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.voting.data.VotingDeeplinkState
import rtl2.whitelabel.core.voting.data.VotingModel

/**
 * The state of MainActivity: the config, the header, the navigation bar with its voting button,
 * the GAID banner and where a voting request leads.
 */
class MainViewModel : ViewModel() {

    private val config = MutableLiveData<ConfigModel>()
    val headerLiveData = MutableLiveData<Boolean?>()
    val votingIconLiveData = MutableLiveData<Boolean>()
    val navBarMenuLiveData = MutableLiveData<Boolean>()
    val gaidBannerLiveData = MutableLiveData<Boolean>()
    val latestDeeplinkStateLiveData = MutableLiveData<VotingDeeplinkState?>()
    /**
     * Set by the activity through setActionResolver and nulled in onActivityDestroy. While it is
     * null, the active-voting branch of initVotingProcess sends nothing.
     */
    private var actionResolver: MutableLiveData<NavigationEvent>? = null
    private val disposables = CompositeDisposable()
    /**
     * Cleared rather than disposed on pause and destroy. A disposed CompositeDisposable disposes
     * anything added later at once, and fetchConfig adds to this one again.
     */
    private val votingCheck = CompositeDisposable()

    val votingBottomMenuLabel: String?
        get() = getVotingModelNullable()?.title

    init {
        // The config the splash waited for is there at once; later ones follow.
        ConfigsRepository.config.value?.let { config.value = it }
        // postValue works from whatever thread the subject emits on. The direct set above is
        // synchronous, so observers see an existing config before the first posted update.
        disposables.add(ConfigsRepository.config.subscribe { config.postValue(it) })
        // A login or logout changes what the header shows.
        disposables.add(UserRepository.getUserDataBS().subscribe { headerLiveData.postValue(true) })
    }

    fun getConfig(): LiveData<ConfigModel> = config

    fun setActionResolver(actionResolver: MutableLiveData<NavigationEvent>) {
        this.actionResolver = actionResolver
    }

    /** Loads the config again and watches the voting while the screen is shown. */
    fun fetchConfig() {
        ConfigsRepository.fetchConfig()
        // The icon follows every voting model emitted, shown only while that voting is active. An
        // error in the stream hides it.
        votingCheck.add(VotingRepository.votingModelBehaviorSubject.subscribe(
            { votingIconLiveData.postValue(isVotingActive()) },
            { votingIconLiveData.postValue(false) }
        ))
    }

    /** Without an advertising id the GAID banner asks the user to allow it in the settings. */
    fun requestFeatureConfig() {
        // hasOptedOutOfAds is passed through unchanged: true shows the banner, and false hides it.
        gaidBannerLiveData.value = PreferencesManager.adInfo.hasOptedOutOfAds
    }

    fun pauseVotingCheck() {
        votingCheck.clear()
    }

    fun getVotingModelNullable(): VotingModel? = VotingRepository.votingModelBehaviorSubject.value

    /**
     * Active means the current time lies within start and end, both inclusive. For example, with
     * start 1000 and end 2000, a now of 2000 is active and a now of 2001 is not. No model gives
     * false.
     */
    fun isVotingActive(): Boolean = getVotingModelNullable()?.let {
        System.currentTimeMillis() in it.startTimeInMillis..it.endTimeInMillis
    } ?: false

    /**
     * An active voting opens the voting screen; otherwise the user is told when the next one runs,
     * or that there has been none for 14 days.
     */
    fun initVotingProcess() {
        val model = getVotingModelNullable()
        // isVotingActive is checked first and already returns false for a null model. The later
        // branches can therefore use model without a null check.
        when {
            isVotingActive() -> actionResolver?.value = NavigationEvent(ActionType.VOTING, DialogCategory.VOTING)
            model == null -> latestDeeplinkStateLiveData.value = VotingDeeplinkState.SHOW_DEFAULT_POPUP
            // Example: a voting that ended 15 days ago gives a gap of 1,296,000,000 ms, above
            // FOURTEEN_DAYS, so the 14-day state is shown. A voting that has not started yet gives
            // a negative gap and falls through to the extended popup.
            System.currentTimeMillis() - model.endTimeInMillis > FOURTEEN_DAYS ->
                latestDeeplinkStateLiveData.value = VotingDeeplinkState.NO_VOTING_FOR_14_DAYS
            else -> latestDeeplinkStateLiveData.value = VotingDeeplinkState.SHOW_EXTENDED_POPUP
        }
    }

    fun onInfoDialogClosed() {
        latestDeeplinkStateLiveData.value = null
    }

    /** The tabs hide while a screen loads. */
    fun setLoading(show: Boolean) {
        // Inverted: a loading value of true hides the tabs, and false shows them.
        navBarMenuLiveData.value = !show
    }

    /**
     * Leaves the long-lived disposables alone, because a ViewModel survives a configuration
     * change. Only the activity-bound resolver and the voting watch are dropped.
     */
    fun onActivityDestroy() {
        actionResolver = null
        votingCheck.clear()
    }

    override fun onCleared() {
        disposables.dispose()
        votingCheck.dispose()
    }

    private companion object {
        /**
         * 14 days in milliseconds, 1,209,600,000. The final 1000L makes the product a Long.
         */
        const val FOURTEEN_DAYS = 14 * 24 * 60 * 60 * 1000L
    }
}
