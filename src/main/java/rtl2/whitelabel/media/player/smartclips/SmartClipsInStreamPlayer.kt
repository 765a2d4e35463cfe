/*
 * Plays SmartClips in-stream ads on the given ExoPlayer view and reports their progress to ad and
 * analytics tracking. startAd records the ad position and part, then initialize tears down any
 * previous session, builds a fresh wrapper and sequencer from the stored ad URL provider, and
 * starts a seven-second timeout. Ad info from the sequencer is passed, together with this player,
 * to SxConfigurationMapper.dispatchAdType. The contract callbacks track events, and onAdCompleted
 * and onAdError end the session through onDestroy. setAdUrlProvider must be called before startAd,
 * or no sequencer is created.
 */
package rtl2.whitelabel.media.player.smartclips

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rtl2.whitelabel.ads.AdPlaybackEvent
import rtl2.whitelabel.ads.model.AdPosition
import rtl2.whitelabel.ads.trackers.AdTrackerBase
import rtl2.whitelabel.ads.trackers.AdUrlProvider
import rtl2.whitelabel.ads.trackers.instream.AdClickHandler
import rtl2.whitelabel.ads.trackers.instream.InStreamSCAdUrlProvider
import rtl2.whitelabel.analytics.tracker.AnalyticsTracker
import rtl2.whitelabel.common.tracking.ClickTrackingHandle
import rtl2.whitelabel.configs.AdType
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.media.player.PlayerState
import rtl2.whitelabel.media.tracking.AdTrackingEventFactory
import rtl2.whitelabel.utils.logging.ErrorLogger

import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.video_player.InstreamExoWrapper

/**
 * The ON_DESTROY and ON_RESUME hooks only fire once this instance is added as an observer to a
 * Lifecycle; otherwise they run only when called directly.
 */
class SmartClipsInStreamPlayer(
    private val scParamsProvider: ScParamsProvider,
    private val exoPlayerView: PlayerView,
) : AdTrackerBase(), AdPlayerContract, LifecycleObserver {

    override val adType: AdType = AdType.SC_AD_TYPE

    /**
     * Runs on the main dispatcher with a SupervisorJob, so a failing child coroutine does not
     * cancel its siblings; it is handed to SxConfigurationMapper for dispatch and configuration
     * callbacks.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Because this is always true, sendAction logs and tracks every action it receives.
     */
    private val loggingEnabled = true

    private var exoWrapper: InstreamExoWrapper? = null
    private var sequencer: SxSequencer? = null

    private var adUrlProvider: AdUrlProvider? = null

    /**
     * Read lazily by the lambda built in startAd, so a callback set after startAd is still
     * invoked; trackClick, however, passes the value current at click time.
     */
    private var endCallback: (() -> Unit)? = null

    /**
     * Index of the part for which the last ad was started. Used to detect whether a new ad break
     * belongs to the same video part.
     */
    private var currentPartIndex = -1

    /**
     * Ad position reported with tracking events.
     */
    private var adPosition: AdPosition = AdPosition.PRE_ROLL

    /**
     * samePart is true when startAd receives the same partIndex as the previous call, e.g. two
     * breaks both with partIndex 2.
     */
    data class AdPositionData(
        val adPosition: AdPosition,
        val partDurationSeconds: Long,
        val partIndex: Int,
        val samePart: Boolean,
    )

    /**
     * Null until the first startAd; setupSequencer then falls back to PRE_ROLL and samePart true.
     */
    private var adPositionData: AdPositionData? = null

    private var clickTracker: ClickTrackingHandle? = null

    data class TrackingProviders(
        val videoContent: Video? = null,
        val playerContent: PlayerState? = null,
    )

    private var trackingProviders: TrackingProviders? = null

    private fun handleAdInfo(info: SxAdInfo) {
        logState("adInfo => TYPE: ${info.header?.type} => HEADER: ${info.header} Thread => ${Thread.currentThread().name}")

        SxConfigurationMapper.dispatchAdType(
            scope,
            info.header?.type,
            this,
        )
    }

    private var timeoutJob: Job? = null

    /**
     * Together with the timeout job, this decides whether a started ad counts as loaded or failed.
     */
    private val playerListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Reaching READY means the ad media has loaded, so the pending seven-second timeout
            // must not report an error.
            if (playbackState == Player.STATE_READY) {
                timeoutJob?.cancel()
            }
            logState("adsPLayingState $playbackState Thread => ${Thread.currentThread().name}")
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            logState("adsPLayingStateError => $error Thread => ${Thread.currentThread().name}")
            // onAdError tracks the failure and tears the session down; that teardown also removes
            // this listener.
            onAdError()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (!isPlaying) {
                logState(
                    "not playing ads!!!!! play=${exoWrapper?.player?.playWhenReady} " +
                        "playbackState=${exoWrapper?.player?.playbackState} " +
                        "suppressionReason=${exoWrapper?.player?.playbackSuppressionReason} " +
                        "player.getPlaybackError=${exoWrapper?.player?.playerError}",
                )
            }
        }
    }

    private fun logState(text: String) {
        ErrorLogger.log(
            "PlayingStateMachine InStreamAds: $text onThread => ${Thread.currentThread().name}",
        )
    }

    private fun trackClick(clickCallback: (Boolean) -> Unit, context: Context) {
        // The previous handle is released first, so only one click handle is held at a time.
        AdClickHandler.release(clickTracker)
        clickTracker = AdClickHandler.create(
            null,
            context,
            createTrackingEvent("adClick"),
            clickCallback,
            endCallback,
        )
    }

    private fun startTimeoutJob() {
        logState("start TIMEOUT job!!!! Thread => ${Thread.currentThread().name}")
        timeoutJob?.cancel()
        // Reports an ad error if the ad has not become ready within 7 seconds.
        timeoutJob = GlobalScope.launch(Dispatchers.Default) {
            delay(7000)
            withContext(Dispatchers.Main) {
                logState("start TIMEOUT job finished!!!! Thread => ${Thread.currentThread().name}")
                onAdError()
            }
        }
    }

    private fun sendAction(key: String) {
        if (loggingEnabled) {
            logState("PlayingStateMachine SC => action: $key")
            AnalyticsTracker.track(createTrackingEvent(key))
        }
    }

    private fun setupSequencer() {
        // Without a provider no sequencer is built, and onResume then never restarts playback.
        adUrlProvider?.let { provider ->
            val position = adPositionData?.adPosition ?: AdPosition.PRE_ROLL
            // Builds slots for exactly one position, the one passed to startAd.
            val adSlots: List<SxSequencerAdSlot> = SxConfigurationMapper.createAdSlots(
                arrayListOf(position),
                provider,
                scParamsProvider.partInfo,
                adPositionData?.samePart ?: true,
            )

            // exoWrapper was assigned just before in initialize, so the sequencer drives the new
            // wrapper.
            exoWrapper?.let {
                val configuration = createSxConfiguration(it.playerView.context)
                sequencer = SxSequencer(
                    it,
                    adSlots,
                    configuration,
                )?.also { sxSequencer ->
                    sxSequencer.addAdInfoListener {
                        handleAdInfo(it)
                    }
                }
            }
        }
    }

    /**
     * Reads trackingProviders and adPosition at event time, so events carry the values set most
     * recently.
     */
    private fun createTrackingEvent(key: String) =
        AdTrackingEventFactory.create(
            trackingProviders?.videoContent,
            getAdPosition(),
            trackingProviders?.playerContent,
            key,
        )

    /** Create a single sx configuration. */
    private fun createSxConfiguration(context: Context): SxConfiguration {
        return SxConfigurationMapper.createConfiguration(scope) {
            trackClick(it, context)
        }
    }

    private fun initialize(endCallback: (() -> Unit)) {
        // Releases the previous sequencer and wrapper and cancels the old timeout, so repeated
        // startAd calls do not leave a second session running.
        onDestroy()
        logState("PlayingStateMachine initialize scWrapper")
        // Must precede setupSequencer, which reads exoWrapper.
        exoWrapper = SmartClipsExoWrapper(exoPlayerView, endCallback)
        setupSequencer()
        startTimeoutJob()
    }

    fun setContent(videoContent: Video?, playerState: PlayerState?) {
        this.trackingProviders = TrackingProviders(videoContent, playerState)
    }

    fun setEndCallback(callback: (() -> Unit)) {
        this.endCallback = callback
    }

    override fun startAd(adPosition: AdPosition, partDurationInSec: Long, partIndex: Int) {
        // samePart is computed against the previous index before currentPartIndex is updated
        // below; moving that update earlier would make samePart always true.
        adPositionData = AdPositionData(adPosition, partDurationInSec, partIndex, partIndex == currentPartIndex)
        this.adPosition = adPosition

        // The lambda defers the lookup of endCallback until the ad actually ends.
        initialize { endCallback?.invoke() }

        exoWrapper?.setPlayWhenReady(true)
        // The listener is attached to the freshly created wrapper's player; the old one was
        // detached in onDestroy.
        exoWrapper?.player?.addListener(playerListener)

        currentPartIndex = partIndex
    }

    override fun onAdStarted() {
        trackAdEvent(AdPlaybackEvent.START_PLAYING)
        sendAction("adImpression")
        logState("TIMEOUT job canceled!!!! Thread => ${Thread.currentThread().name}")
        // The ad has started, so the load timeout no longer applies.
        timeoutJob?.cancel()
    }

    override fun onAdPaused() {
        sendAction("adPause")
    }

    /*
     *  Inform that the ad is completed.
     */
    override fun onAdCompleted() {
        sendAction("adComplete")
        trackAdEvent(AdPlaybackEvent.END_PLAYING)
        // Tracking runs before teardown; adPosition is left unchanged, so late events still report
        // it.
        onDestroy()
    }

    override fun onAdError() {
        sendAction("adError")
        trackAdEvent(AdPlaybackEvent.AD_NOT_AVAILABLE)
        onDestroy()
    }

    override fun onAdPlay() {
        sendAction("adPlay")
    }

    override fun onAdClicked() {
        logState("ScAdTrackerNew => onAdClicked Thread => ${Thread.currentThread().name}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        logState("SC destroying!!!!!!!! Thread => ${Thread.currentThread().name}")
        // The listener is removed before the wrapper is released, so release does not feed state
        // changes back into this class.
        exoWrapper?.player?.removeListener(playerListener)
        sequencer?.release()
        exoWrapper?.release()
        // Clearing the sequencer marks the session as ended, so onResume no longer restarts
        // playback.
        sequencer = null

        timeoutJob?.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Playback resumes only while an ad session is active.
        if (sequencer != null) {
            exoWrapper?.setPlayWhenReady(true)
        }
    }

    fun setAdUrlProvider(inStreamSCAdUrlProvider: InStreamSCAdUrlProvider) {
        this.adUrlProvider = inStreamSCAdUrlProvider
    }

    override fun getAdPosition(): AdPosition {
        return adPosition
    }

    private class MainScope : CoroutineScope {
        override val coroutineContext = Dispatchers.Main + SupervisorJob()
    }
}
