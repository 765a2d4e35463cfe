/*
 * Plays out-stream ads in an SxAdView and reports them to the play-state and whole-ad-played
 * subjects of AdTrackerBase. attachAdView has to come first: it stores the view, the URL provider
 * and the tracking flag, and derives a base ad URL from the view size. Each onAdRequested starts a
 * timer, rewires the ad-info listener, builds a tag URL through SxConfigurationMapper, loads and
 * starts the ad and fades the view in. Ad info goes to SxConfigurationMapper.handleAdType together
 * with the main-thread scope and this player, which implements the AdPlayerContract callbacks; on
 * error or completion the view is paused and hidden, and the subjects are told only after hiding
 * finishes.
 */
package rtl2.whitelabel.ads.trackers

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rtl2.whitelabel.ads.AdActions
import rtl2.whitelabel.ads.position.Position
import rtl2.whitelabel.configs.AdType
import rtl2.whitelabel.core.SCAdConfig
import rtl2.whitelabel.core.episode.data.EpisodePartInfo
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.media.analytics.PlayerAnalytikFactory
import rtl2.whitelabel.media.player.Player
import rtl2.whitelabel.media.player.smartclips.AdPlayerContract
import rtl2.whitelabel.media.player.smartclips.SxConfigurationMapper
import rtl2.whitelabel.tracking.EventTracker
import rtl2.whitelabel.tracking.events.TrackingEvent
import rtl2.whitelabel.utils.animation.ViewAnimator
import rtl2.whitelabel.utils.logging.ErrorLogger
import tv.zenvotor.smartclientandroid.lib.SxAdView
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo

class SmartClipsOutStreamPlayer : AdTrackerBase(), LifecycleObserver, AdPlayerContract {

    private var urlProvider: ScAdUrlProvider? = null
    private var adUrl: String? = null
    /**
     * Created on first use, which is the first updateAdUrl call with a view attached.
     */
    private val adConfig: AdConfig by lazy { SCAdConfig() }
    private var player: Player? = null
    var adPending = false
    private var timeoutJob: Job? = null
    /**
     * Main-thread scope owned by this player and cancelled in destroy; it is handed to
     * SxConfigurationMapper when ad info arrives.
     */
    private val scope: CoroutineScope = CoroutineScopeHolder()
    private var video: Video? = null
    /**
     * -1 means no part has been requested yet, so the first request never counts as a repeat of
     * the same part.
     */
    private var lastPartIndex = -1
    private var trackVideoActions = false
    private var adView: SxAdView? = null
    /**
     * Removes the current ad-info listener; it is a no-op until the first request registers one.
     */
    private var adInfoUnObserve: () -> Unit = {}
    var adPosition = Position.PRE_ROLL

    override val adType: AdType
        get() = AdType.SC_AD_TYPE

    fun attachAdView(
        adView: SxAdView,
        shouldTrackVideoActions: Boolean,
        scAdUrlProvider: ScAdUrlProvider
    ) {
        this.adView = adView
        this.urlProvider = scAdUrlProvider
        this.trackVideoActions = shouldTrackVideoActions
        updateAdUrl()
    }

    /**
     * The size is read at call time, so a view that has not been laid out yet gives 0 for both
     * width and height; with no view attached, nothing happens.
     */
    private fun updateAdUrl() {
        adView?.let {
            adUrl = urlProvider?.provideAdUrl(adConfig, it.width, it.height)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        adView?.release()
        // The timer runs in GlobalScope rather than in scope, so it has to be cancelled
        // separately.
        timeoutJob?.cancel()
        scope.cancel()
    }

    override fun onAdRequested(
        adPosition: Position,
        partDurationInSec: Long,
        partIndex: Int
    ) {
        // The timer starts even when no view is attached, in which case nothing else happens.
        startTimeoutJob()
        this.adPosition = adPosition
        adView?.let { scAdView ->
            // The listener of an earlier request is removed, so each event is handled once.
            adInfoUnObserve()
            adInfoUnObserve = scAdView.addAdInfoListener { handleAdInfo(value) }
            requestAd(partDurationInSec, partIndex)
            showAdView()
        }
    }

    private fun logWithThread(message: String) {
        val thread = Thread.currentThread()
        ErrorLogger.log("SmartClipsOutStream: $message on Thread => ${thread.name}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        adView?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        adView?.onPause()
    }

    /**
     * Used by the error path as well: it clears adPending, stops the timer, and after the view is
     * hidden reports the ad as unavailable and fully played.
     */
    private fun onAdCapped(scAdView: SxAdView?) {
        logWithThread("onCappedCallback")

        adPending = false
        timeoutJob?.cancel()

        pauseAndHideAdView(scAdView) {
            publishPlayState(AdActions.AD_NOT_AVAILABLE)
            publishWholeAdPlayed(true)
        }
    }

    private fun pauseAndHideAdView(scAdView: SxAdView?, animDone: () -> Unit) {
        logWithThread("pauseAdView")

        // With a null view nothing runs, including the callback, so no state is published.
        scAdView?.apply {
            // Qualified so it calls this player's pause, which forwards onPause to the stored
            // adView.
            this@SmartClipsOutStreamPlayer.pause()
            setAdViewVisible(false, animDone)
        }
    }

    private fun setAdViewVisible(showView: Boolean, animDone: (() -> Unit)?) {
        logWithThread("showView $showView anim= $animDone ")
        adView?.let { adView ->

            if (animDone != null) {
                // Hidden means GONE. The animation runs only when the visibility has to change;
                // otherwise the callback fires at once, so the caller always gets it.
                if (adView.visibility != if (showView) View.VISIBLE else View.GONE) {
                    ViewAnimator.animateVisibility(adView, showView) {
                        animDone()
                    }
                } else {
                    animDone()
                }
            } else {
                // A null callback switches the visibility directly, without animation.
                adView.visibility = if (showView) View.VISIBLE else View.GONE
            }
        }
    }

    private fun startTimeoutJob() {
        logWithThread("Start timeout job")
        // Cancelling first leaves at most one pending timer per player.
        timeoutJob?.cancel()

        timeoutJob = GlobalScope.launch(Dispatchers.Default) {
            delay(5000)
            if (!adPending && isActive) {
                withContext(Dispatchers.Main) {
                    logWithThread("Start timeout job finished")
                }
            }
        }
    }

    private fun showAdView(){
        // Passing NoOpAction instead of null selects the animated path.
        setAdViewVisible(true, NoOpAction)
    }

    private fun requestAd(
        partDurationInSec: Long,
        partIndex: Int
    ) {
        trackEvent("adRequest")

        // samePart compares against the previous request, since lastPartIndex is only updated
        // below: part 2 after part 2 gives true, part 2 after part 1 gives false.
        val adTagUrl = buildAdUrl(partDurationInSec, partIndex, lastPartIndex == partIndex)
        ErrorLogger.log("SCADURL: $adTagUrl")

        val sxAdSlot = SxAdSlot(adTagUrl)
        adView?.loadAd(sxAdSlot)
        adView?.startAd()

        // Updated last, so buildAdUrl above still saw the earlier index.
        lastPartIndex = partIndex
    }

    private fun trackEvent(key: String) {
        if (trackVideoActions) {
            EventTracker.track(createEvent(key = key))
        }
    }

    private fun createEvent(key: String): TrackingEvent? {
        return if (trackVideoActions) {
            PlayerAnalytikFactory.createAdEvent(
                video,
                adPosition,
                player,
                key
            )
        } else {
            null
        }
    }

    /**
     * The model also receives lastPartIndex, which here still holds the previous request's index.
     * urlProvider is set together with adView in attachAdView, and requestAd only runs when adView
     * is set.
     */
    private fun buildAdUrl(
        partDurationInSec: Long,
        partIndex: Int,
        samePart: Boolean
    ) = SxConfigurationMapper.mapToAdUrl(
        SxConfigurationMapper.ConfigurationModel(
            adPosition,
            EpisodePartInfo(partIndex, partDurationInSec),
            lastPartIndex,
            urlProvider!!,
            adUrl
        ),
        samePart
    )

    override fun onAdClicked() {
        logWithThread("onAdClicked")
    }

    override fun onAdError() {
        logWithThread("onAdError")
        // Errors reuse the capped path, so an error is also reported as unavailable and fully
        // played.
        onAdCapped(adView)
        trackEvent("adError")
    }

    override fun onAdStarted() {
        logWithThread("onAdStarted")
        // Playback has begun, so the pending timer is stopped.
        timeoutJob?.cancel()
        trackEvent("adImpression")
        publishPlayState(AdActions.START_PLAYING)
    }

    override fun onAdCompleted() {
        adPending = false
        timeoutJob?.cancel()
        trackEvent("adComplete")
        // Whole-ad-played is published before END_PLAYING, and both only after the view is hidden.
        pauseAndHideAdView(adView) {
            publishWholeAdPlayed(true)
            publishPlayState(AdActions.END_PLAYING)
        }
    }

    override fun onAdPaused() {
        trackEvent("adPause")
    }

    override fun onAdPlayed() {
        trackEvent("adPlay")
    }

    private fun handleAdInfo(adInfo: SxAdInfo) {
        logWithThread("adInfotype: ${adInfo.header?.type}")
        // A missing header gives a null type, which is passed on as is.
        SxConfigurationMapper.handleAdType(scope, adInfo.header?.type, this)
    }

    private class CoroutineScopeHolder : CoroutineScope {
        /**
         * SupervisorJob keeps one failing child from cancelling the scope and its other children;
         * Main runs them on the UI thread, where the view calls are made.
         */
        private val context = Dispatchers.Main + SupervisorJob()
        override val coroutineContext: CoroutineContext get() = context
    }

    /**
     * A non-null callback that does nothing, used where the animated visibility path is wanted
     * without follow-up work.
     */
    private object NoOpAction : () -> Unit {

        override fun invoke() = Unit
    }
}
