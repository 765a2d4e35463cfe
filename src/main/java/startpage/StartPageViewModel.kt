/*
 * Loads the start page feed and the EPG and publishes them, together with the current episode and
 * a loading flag, through LiveData. Creating the view model sets the loading flag, starts the
 * first load and subscribes to subscription changes and feed item updates. Each subscription
 * change sets the loading flag again and calls refresh, which reloads the feed and the module. The
 * subscription observer is registered forever and is removed only in onCleared.
 */
package startpage

import androidx.lifecycle.Observer
import app.feed.items.EPGItemData
import app.resources.BaseViewModel
import extensions.emitLiveData
import feed.updates.FeedItemUpdateListener
import feed.updates.FeedItemUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.FileLogger
import logging.Logger
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.config.ModuleTypes
import rtl2.whitelabel.core.epg.data.EPGData
import rtl2.whitelabel.core.episode.data.Episode
import rtl2.whitelabel.core.start.StartPageRepository
import rtl2.whitelabel.core.start.data.FeedTeaserRow
import rtl2.whitelabel.core.utils.launchWithTryCatch
import rtl2.whitelabel.splash.SplashActivity
import subscription.SubscriptionInfo
import subscription.SubscriptionManager

class StartPageViewModel : BaseViewModel(), FeedItemUpdateListener {

    val feedLiveData = FileLogger.createLiveData<List<FeedTeaserRow>?>()
    val loadingLiveData = FileLogger.createLiveData<Boolean>()
    val epgLiveData = FileLogger.createLiveData<EPGData?>()
    val currentEpisodeLiveData = FileLogger.createLiveData<Episode?>()

    /** The EPG row's data; null until the EPG has arrived. */
    fun getEpgItemData(): EPGItemData? = epgLiveData.value?.let { EPGItemData(it, it.link.orEmpty()) }

    /**
     * The new SubscriptionInfo value is ignored; any change only triggers a reload.
     */
    private val changeListener: (it: SubscriptionInfo) -> Unit = {
        emitLiveData(loadingLiveData, true)
        refresh()
    }

    // Kept as one instance so that it can be unregistered again in onCleared
    private val changeObserver = Observer<SubscriptionInfo>(changeListener)

    init {
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // onCleared removes it.
        SubscriptionManager.subscriptionInfo.observeForever(changeObserver)
        emitLiveData(loadingLiveData, true)
        loadFeed()
        FeedItemUpdater.subscribeToFeedItemUpdates(this)
    }

    private fun loadFeed() = launchWithTryCatch {
        // The EPG request runs first in the same coroutine, so the EPG data is published before
        // the feed request starts.
        loadEpg()
        val feed = StartPageRepository.getStartPageFeed(SplashActivity::class.java)
        if (feed is SuccessResponse) {
            emitLiveData(feedLiveData, feed.data)
        } else {
            Logger.log("Loading feed failed: $feed")
            // On failure the feed is published as null, so observers replace the old rows instead
            // of keeping them.
            emitLiveData(feedLiveData, null)
            // The log flush is run on the main dispatcher.
            withContext(Dispatchers.Main) {
                FileLogger.flush()
            }
        }
        // Loading is cleared after both a successful and a failed feed response.
        emitLiveData(loadingLiveData, false)
    }

    /** The episode goes out before the EPG, so EPG observers find it. */
    private suspend fun loadEpg() {
        val epg = StartPageRepository.getEpg()
        // A failed EPG response publishes nothing, so the episode and EPG values from the last
        // load stay in place.
        if (epg is SuccessResponse) {
            emitLiveData(currentEpisodeLiveData, epg.data?.episode)
            emitLiveData(epgLiveData, epg.data)
        }
    }

    override val moduleType: ModuleTypes
        get() = ModuleTypes.START_PAGE

    fun refresh() = launchWithTryCatch {
        loadFeed()
        reloadModule()
    }

    override fun onCleared() {
        super.onCleared()
        SubscriptionManager.subscriptionInfo.removeObserver(changeObserver)
    }

}
