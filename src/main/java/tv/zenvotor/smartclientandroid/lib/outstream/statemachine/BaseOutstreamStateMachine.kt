/*
 * Base for outstream ad state machines: it turns player, visibility, public-ad and ad-slot
 * callbacks into ComboElement events, each passed to fireAndForget. initializePlayer subscribes to
 * the injected observables on the main dispatcher, and each callback wraps its value in an
 * OutstreamData payload next to an OutstreamEvent. The IOutstreamStateMachineFlags properties are
 * all backed by one private flags object. The unsubscribe lambdas saved by initializePlayer are
 * called again by release, which also switches off the dispatchers and hides the player view.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import android.content.Context

import com.google.android.exoplayer2.ui.PlayerView

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.delegates.OnChanged2
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable
import dev.ixbelio.utils.statemachine.IMachineExHolder
import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.combo

import kotlinx.coroutines.Dispatchers

import org.koin.core.component.inject
import org.koin.core.qualifier.TypeQualifier

import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.BrowserHelper
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

abstract class BaseOutstreamStateMachine(koinDi: KoinDi) : SxAdSlotDelegate(koinDi), Releasable,
    IMachineExHolder, IOutstreamStateMachineFlags {

    /**
     * Holds the state behind the delegated flag properties at the end of the class.
     */
    private val flags = OutstreamStateMachineFlags()
    override val playerWrapper: SxVideoPlayerWrapper by inject()
    internal val context by inject<Context>()
    internal val playerView by inject<PlayerView>()
    /**
     * Starts as a no-op, so calling it before the first subscription does nothing.
     */
    protected var playbackStateUnObserve: () -> Unit = {}
    private val browserHelper by inject<BrowserHelper>()
    internal val eventRequester by inject<EventRequester>()
    internal val timeUpdateDispatcher by inject<TimeUpdateDispatcher>()
    internal val visibilityObserver by inject<VisibilityObserver>()
    protected var visibilityUnObserve: () -> Unit = {}
    /**
     * Starts at UNKNOWN; its callback fires ON_VARIANT_CHANGED with the new variant, and the
     * variant property below writes through it.
     */
    protected val variantObservable = Observable(SxVariant.UNKNOWN) {
        fireAndForget(ComboElement(OutstreamEvent.ON_VARIANT_CHANGED, OutstreamData.Variant(it)))
    }
    protected var variant: SxVariant by variantObservable
    /**
     * Only non-null values fire an event, using the type's combo element; assigning null fires
     * nothing.
     */
    internal var adInfoEventType: SxAdInfoEventType? by OnChanged2(null) { type ->
        if (type != null)
            fireAndForget(type.combo)
    }
    /**
     * Each change sets a new click listener on the overlay root, if it exists, capturing the value
     * at that moment; when false, taps on the ad fire no event.
     */
    protected var clickThroughActive: Boolean by OnChanged(false) { active ->
        adOverlayContainer.root?.setOnClickListener {
            if (active)
                fireAndForget(ComboElement(OutstreamEvent.ON_USER_TAP_ON_AD))
        }
    }
    protected val publicAdObservable by inject<IObservable<SxPublicAd>>(TypeQualifier(SxPublicAd::class))
    protected var publicAdUnObserver: () -> Unit = {}
    /**
     * The public-ad event is fired before variant is assigned, so the variant-change event comes
     * after it.
     */
    private fun onNewPublicAd(publicAd: SxPublicAd) {
        fireAndForget(
            ComboElement(
                OutstreamEvent.ON_PUBLIC_AD_CHANGED,
                OutstreamData.PublicAd(publicAd)
            )
        )
        variant = publicAd.info.variant
    }
    internal var skipOffset: Int = 0

    /**
     * Reads and writes facade.eventTypeUnfiltered directly, with no local copy.
     */
    override var eventType: SxEventType?
        get() = facade.eventTypeUnfiltered
        set(value) {
            facade.eventTypeUnfiltered = value
        }

    /**
     * The getter mirrors playWhenReady. When set to true, playback starts before the time and
     * event dispatchers turn on. When set to false, the dispatchers stop before playback pauses.
     * Both branches report PLAYER_PLAY or PLAYER_PAUSE through eventType.
     */
    internal var isPlaybackActive: Boolean
        get() = playerWrapper.playWhenReady
        set(value) {
            if (value) {
                playerWrapper.playWhenReady = true
                timeUpdateDispatcher.active = true
                eventRequester.active = true
                eventType = SxEventType.PLAYER_PLAY
            } else if (!value) {
                timeUpdateDispatcher.active = false
                eventRequester.active = false
                playerWrapper.playWhenReady = false
                eventType = SxEventType.PLAYER_PAUSE
            }
        }

    // Seeking is ignored.
    override suspend fun seek(offset: Long) {
    }

    /**
     * The superclass load runs first; the machine then gets ON_MEDIA_LOAD_REQUEST with the URL.
     */
    override suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) {
        super.load(url, autoPlay, disableSeeking)
        fireAndForget(ComboElement(OutstreamEvent.ON_MEDIA_LOAD_REQUEST, OutstreamData.MediaUrl(url)))
    }

    /**
     * Does not call the superclass; it only fires ON_AD_REQUEST carrying the slot.
     */
    override suspend fun loadAd(adSlot: SxAdSlot) {
        fireAndForget(ComboElement(OutstreamEvent.ON_AD_REQUEST, OutstreamData.AdRequest(adSlot)))
    }

    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        fireAndForget(ComboElement(OutstreamEvent.ON_AD_TAG_LOADED, OutstreamData.AutoPlay(usesAutoPlay)))
    }

    /**
     * Runs on Main because it changes views and the screen-on flag. Each observer's previous
     * unsubscribe is called before resubscribing, so repeated calls keep one subscription per
     * source.
     */
    internal suspend fun initializePlayer() {
        withContextEx(Unit, Dispatchers.Main) {
            config.layoutConfiguration.applyLayoutConfigurationToPlayerView(playerView)
            keepScreenOn = true
            clickThroughActive = false
            publicAdUnObserver()
            publicAdUnObserver = publicAdObservable.observe {
                onNewPublicAd(it)
            }
            visibilityUnObserve()
            visibilityUnObserve = visibilityObserver.visibilityStateObs.observe { state ->
                fireAndForget(
                    ComboElement(
                        OutstreamEvent.ON_VISIBILITY_CHANGED,
                        OutstreamData.Visibility(with(OutstreamData.StateVisibility) { state.toStateData })
                    )
                )
            }

            playbackStateUnObserve()
            playbackStateUnObserve = playerWrapper.playbackStateObservable.observe { state ->
                fireAndForget(
                    ComboElement(
                        OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED,
                        OutstreamData.MediaPlaybackState(state)
                    )
                )
            }

            playerView.useController = false
            // With initialMuted the volume becomes 0; otherwise the current volume is kept.
            mediaVolumeController.volume = if (config.initialMuted) 0f
                else mediaVolumeController.volume
        }
    }

    /**
     * Ends the public-ad, visibility and playback-state subscriptions, stops visibility
     * observation and both dispatchers, and hides the player view.
     */
    override fun release() {
        super.release()
        publicAdUnObserver()
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        keepScreenOn = false
        playerView.toGone()
        visibilityUnObserve()
        playbackStateUnObserve()
    }

    override fun repeatAd() {
        // Launched in mainScope because startAdSlot suspends. The repeat button is hidden, the
        // slot is restarted, and only then is playback resumed.
        mainScope.launchEx {
            adOverlayContainer.repeatButtonVisible = false
            this@BaseOutstreamStateMachine.startAdSlot()
            playerWrapper.playWhenReady = true
        }.asUnit()
    }

    internal fun showRepeatButton() {
        adOverlayContainer.repeatButtonVisible = true
    }

    /**
     * Order: the facade skips the ad, wasSkipped is marked, the skip button is hidden, and then
     * playback pauses.
     */
    internal suspend fun skipAd() {
        facade.skipCurrentAd()
        wasSkipped = true
        adOverlayContainer.skipVisible = false
        playerWrapper.playWhenReady = false
    }

    internal suspend fun syncClickThroughActive() {
        // Assigning here reinstalls the overlay click listener with the facade's answer.
        clickThroughActive = facade.hasClickThrough()
    }

    internal suspend fun openWebBrowser(url: String) {
        browserHelper.openUrl(url)
    }

    /**
     * Each flag property delegates to the matching property of flags, so reads and writes go
     * straight to that object.
     */
    override var adMediaStarted: Boolean by flags::adMediaStarted

    override var adRequest: OutstreamData.AdRequest? by flags::adRequest

    override var mediaUrl: String? by flags::mediaUrl

    override var playbackState: PlaybackState by flags::playbackState

    override var playerEvent: SxVideoPlayerEvent? by flags::playerEvent

    override var publicAd: SxPublicAd? by flags::publicAd

    override var isVisible: Boolean by flags::isVisible

}
