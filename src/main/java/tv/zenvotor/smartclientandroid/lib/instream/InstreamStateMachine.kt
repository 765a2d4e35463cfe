/*
 * Runs instream ad and content playback as a state machine. Events assigned to `event` are handled
 * on the default coroutine scope, one at a time under eventMutex. Each handler checks the current
 * state and then changes it, queues a follow-up event, or drives the player and facade. Every
 * state assignment runs onStateChanged, which switches the time-update dispatcher, event requester
 * and sequencer check job and reports play or pause to the facade. Ad-info event types from an
 * injected observable are turned into events, and player work is moved to the main thread. Call
 * release to stop observing and to release the requester and dispatcher.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.koin.core.component.inject
import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

/**
 * Delegates IKoinDi to the supplied container, so every `by inject()` property below resolves from
 * that container on first access.
 */
class InstreamStateMachine(di: IKoinDi) : IKoinDi by di, Releasable {

    /**
     * Last value carried by a PlayWhenReadyChanged event. While it is false,
     * onPlaybackStateChanged accepts only PAUSE and PLAY updates.
     */
    private var playWhenReady: Boolean = false

    private val defScope: DefaultCoroutineScope by inject()
    private val mainScope: MainCoroutineScope by inject()
    private val instreamPlayerDelegate: InstreamPlayerDelegate by inject()
    private val playerWrapper: SxInstreamVideoPlayerWrapper by inject()
    private val facade: SmartCoreFacade by inject()
    private val timeUpdateDispatcher: TimeUpdateDispatcher by inject()
    private val eventRequester: EventRequester by inject()
    /**
     * Qualified by the SxAdInfoEventType name, so it receives the ad-info event stream rather than
     * another observable of the same type.
     */
    private val eventTypeObserver: IObservable<SxAdInfoEventType?> by inject(named<SxAdInfoEventType>())

    /**
     * Last accepted sequencer playback state, starting at NONE. After an ad fails, onError and
     * onAdFinishedPlayback read it to decide between playing content and paused content.
     */
    private val playbackStateObs = Observable(SxSequencerPlaybackState.NONE)
    private var playbackState by playbackStateObs

    /**
     * Starts from the sequencer's own flag, and its change callback writes each new value back to
     * the sequencer.
     */
    private var checkJobActive by OnChanged(instreamPlayerDelegate.sequencer.checkJobActive) { instreamPlayerDelegate.sequencer.checkJobActive = it }

    /**
     * Snapshot of the state observable's stored previous values. It is refreshed on every
     * transition and cleared when a click-through dialog is dismissed or play resumes after one,
     * so later checks stop seeing that dialog.
     */
    private var recentStates: List<InstreamState> = listOf()

    /**
     * The history is copied before onStateChanged runs, so isPaused there already sees the history
     * that includes this transition.
     */
    val stateObservable = Observable<InstreamState>(InstreamState.Inactive, storeRecentValues = true) { newState ->
        recentStates = previousValues.toList()
        onStateChanged(newState, previousValue)
    }
    var state: InstreamState by stateObservable
        private set

    /**
     * Serialises processEvent. A handler that assigns `this.event` only launches another
     * coroutine, and that coroutine waits here until the current handler returns, so follow-ups
     * never run nested inside it.
     */
    internal val eventMutex = Mutex()

    // Events are processed one after another on the default scope.
    @Suppress("UNCHECKED_CAST")
    val eventObservable = Observable<InstreamEvent?>(null) { newEvent ->
        if (newEvent == null) return@Observable
        // Keeps the observable's scope, so handlers and the log line in processEvent can read the
        // previous event.
        val scope = this as IOnChangedScope<out InstreamEvent>
        defScope.launchEx {
            eventMutex.withLock { processEvent(scope, newEvent) }
        }
    }
    var event by eventObservable

    /**
     * Subscribes at construction. The returned unsubscribe function is kept for release.
     */
    private var eventTypeUnObserve: (() -> Unit)? = eventTypeObserver.observe { onEventTypeChanged(it) }

    private val isPlaying: Boolean
        get() = state == InstreamState.ShowingAd

    /**
     * True only inside a click-through dialog that was opened from ShowingAdPaused, judged by the
     * last stored previous state.
     */
    private val isPaused: Boolean
        get() = state is InstreamState.ClickThroughDialogIsActive && recentStates.lastOrNull() == InstreamState.ShowingAdPaused

    private fun logUnhandledEvent(scope: IOnChangedScope<out InstreamEvent>, value: InstreamEvent) {
        Log.d("Event ($value) not suitable for current state ($state)")
    }

    /**
     * Moves from ProcessAdTag or ShowingAd to LoadingAd, so a clip request while an ad is already
     * showing also passes through LoadingAd again.
     */
    private fun onAdClipRequested(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent.AdClipRequested) {
        when (state) {
            InstreamState.ProcessAdTag,
            InstreamState.ShowingAd -> {
                state = InstreamState.LoadingAd
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * If an ad was showing, paused or loading, content loading is queued. From ProcessAdTag the
     * slot ended without playback, so the state is marked failed and content is queued.
     */
    private fun onAdFinishedPlayback(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent) {
        when (state) {
            InstreamState.ShowingAd,
            InstreamState.ShowingAdPaused,
            InstreamState.LoadingAd -> this.event = InstreamEvent.RequestContentLoading
            // If content had already been shown before the ad, the last playback state decides the
            // return state: PLAY gives ShowingContent, anything else gives ShowingContentPaused.
            // Otherwise the state goes to ShowingAd, which makes onStateChanged enable the
            // dispatcher and requester and send PLAYER_PLAY, and then content loading is queued.
            InstreamState.AdLoadingFailed -> {
                if (InstreamState.ShowingContent in recentStates) {
                    state = if (playbackState == SxSequencerPlaybackState.PLAY) InstreamState.ShowingContent else InstreamState.ShowingContentPaused
                } else {
                    state = InstreamState.ShowingAd
                    this.event = InstreamEvent.RequestContentLoading
                }
            }
            InstreamState.ProcessAdTag -> {
                state = InstreamState.AdLoadingFailed
                this.event = InstreamEvent.RequestContentLoading
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Restores the state that was wrapped when the dialog opened. Because that restore has the
     * dialog as its previous state, onStateChanged leaves the dispatcher and requester off. A
     * negative result turns them back on here. After a positive result they stay off until
     * PlayWhenReadyChanged(true) arrives, which onPlayWhenReadyChanged detects through
     * recentStates.
     */
    private fun onClickThroughDialogClosed(positiveResult: Boolean) {
        val prevState = (state as? InstreamState.ClickThroughDialogIsActive)?.prevState
        state = prevState ?: state
        if (!positiveResult) {
            recentStates = listOf()
            eventRequester.active = true
            timeUpdateDispatcher.active = true
        }
    }

    /**
     * Stops the player first, then wraps the current state so that closing the dialog can return
     * to it.
     */
    private fun onClickThroughDialogOpened(scope: IOnChangedScope<out InstreamEvent>) {
        playerWrapper.playWhenReady = false
        state = InstreamState.ClickThroughDialogIsActive(state)
    }

    /**
     * Handled only while an ad tag is being processed.
     */
    private fun onError(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent.ErrorEvent) {
        if (state == InstreamState.ProcessAdTag) {
            // After ad error, we may need to recover the same content playing state
            // Check if the content playing was already started before starting ad
            checkJobActive = true
            // If content had started before the ad, the handler returns to its playback state.
            // ENDED keeps the current state and queues ContentFinishedPlayback, which ProcessAdTag
            // accepts. NONE or BUFFERING moves to LoadingContent without a new load request. If
            // content never started, the ad is marked failed and content loading is queued.
            if (InstreamState.ShowingContent in recentStates) {
                state = when (playbackState) {
                    SxSequencerPlaybackState.PLAY -> InstreamState.ShowingContent
                    SxSequencerPlaybackState.PAUSE -> InstreamState.ShowingContentPaused
                    SxSequencerPlaybackState.ENDED -> {
                        this.event = InstreamEvent.ContentFinishedPlayback
                        state
                    }
                    else -> InstreamState.LoadingContent
                }
            } else {
                state = InstreamState.AdLoadingFailed
                this.event = InstreamEvent.RequestContentLoading
            }
        } else {
            logUnhandledEvent(scope, event)
        }
    }

    /**
     * Maps the three ad-info types to events. Any other value, including null, is ignored.
     */
    internal fun onEventTypeChanged(eventType: SxAdInfoEventType?) {
        when (eventType) {
            SxAdInfoEventType.ON_AD_TAG_PARSED -> event = InstreamEvent.AdTagParsed
            SxAdInfoEventType.ON_AD_SLOT_COMPLETE -> event = InstreamEvent.AdFinishedPlayback
            SxAdInfoEventType.ON_AD_ERROR -> event = InstreamEvent.ErrorEvent
            else -> {}
        }
    }

    /**
     * While playWhenReady is false, a BUFFERING, ENDED or NONE update forces the player to stay
     * stopped on the main thread and is dropped without updating playbackState.
     */
    private fun onPlaybackStateChanged(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent.PlaybackStateChanged) {
        if (!playWhenReady && event.type !in listOf(SxSequencerPlaybackState.PAUSE, SxSequencerPlaybackState.PLAY)) {
            Log.e("onPlaybackStateChanged() event: $event; playWhenReady: $playWhenReady")
            mainScope.launchEx {
                playerWrapper.playWhenReady = false
            }
            return
        }
        // Recorded before the per-state handling so that later error recovery can use it. The
        // buffering flag follows every accepted update.
        playbackState = event.type
        instreamPlayerDelegate.setBuffering(event.type == SxSequencerPlaybackState.BUFFERING)
        when (state) {
            InstreamState.ProcessAdTag -> when (event.type) {
                SxSequencerPlaybackState.PLAY -> {}
                else -> logUnhandledEvent(scope, event)
            }
            // Content that arrives paused is marked ShowingContentPaused and the player is asked
            // to play. ShowingContentPaused repeats that request on PAUSE or BUFFERING until PLAY
            // arrives.
            InstreamState.LoadingContent -> when (event.type) {
                SxSequencerPlaybackState.PLAY -> state = InstreamState.ShowingContent
                SxSequencerPlaybackState.PAUSE -> {
                    state = InstreamState.ShowingContentPaused
                    playerWrapper.playWhenReady = true
                }
                SxSequencerPlaybackState.ENDED -> this.event = InstreamEvent.ContentFinishedPlayback
                else -> {}
            }
            InstreamState.ShowingContent -> when (event.type) {
                SxSequencerPlaybackState.PAUSE -> state = InstreamState.ShowingContentPaused
                SxSequencerPlaybackState.ENDED -> this.event = InstreamEvent.ContentFinishedPlayback
                else -> {}
            }
            InstreamState.ShowingContentPaused -> when (event.type) {
                SxSequencerPlaybackState.BUFFERING,
                SxSequencerPlaybackState.PAUSE -> playerWrapper.playWhenReady = true
                SxSequencerPlaybackState.PLAY -> state = InstreamState.ShowingContent
                SxSequencerPlaybackState.ENDED -> {
                    this.event = InstreamEvent.ContentFinishedPlayback
                }
                else -> logUnhandledEvent(scope, event)
            }
            // The first PLAY or PAUSE after an ad starts loading chooses between ShowingAd and
            // ShowingAdPaused, and reports the matching player event to the delegate.
            InstreamState.LoadingAd -> {
                when (event.type) {
                    SxSequencerPlaybackState.BUFFERING -> {}
                    SxSequencerPlaybackState.PAUSE -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PAUSE
                        state = InstreamState.ShowingAdPaused
                    }
                    SxSequencerPlaybackState.PLAY -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                        state = InstreamState.ShowingAd
                    }
                    SxSequencerPlaybackState.ENDED -> {}
                    else -> logUnhandledEvent(scope, event)
                }
            }
            // PLAY and ENDED are only reported to the delegate here and do not change state, so
            // AdLoadingFailed stays as it is on PLAY. Only PAUSE moves to ShowingAdPaused.
            InstreamState.AdLoadingFailed,
            InstreamState.ShowingAd -> when (event.type) {
                SxSequencerPlaybackState.BUFFERING -> {}
                SxSequencerPlaybackState.PAUSE -> {
                    instreamPlayerDelegate.eventType = SxEventType.PLAYER_PAUSE
                    state = InstreamState.ShowingAdPaused
                }
                SxSequencerPlaybackState.PLAY -> {
                    instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                }
                SxSequencerPlaybackState.ENDED -> {
                    instreamPlayerDelegate.eventType = SxEventType.ENDED
                }
                else -> {}
            }
            InstreamState.ShowingAdPaused -> when (event.type) {
                SxSequencerPlaybackState.BUFFERING -> {}
                SxSequencerPlaybackState.PAUSE -> { /* ignore */ }
                SxSequencerPlaybackState.PLAY -> {
                    instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                    state = InstreamState.ShowingAd
                }
                else -> logUnhandledEvent(scope, event)
            }
            is InstreamState.ClickThroughDialogIsActive -> {
                // While the dialog is open, only a paused player state reaches the facade. Every
                // other update is dropped.
                if (event.type.playbackState == PlaybackState.PAUSED) {
                    facade.eventType = SxEventType.PLAYER_PAUSE
                    Log.i("Only sending PAUSE event because ClickThroughDialog is active")
                } else {
                    Log.i("Ignoring event because ClickThroughDialog is active")
                }
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Example: when a dialog closes back to ShowingAd, prevState is the dialog, so active is false
     * and no PLAYER_PLAY is sent. Opening a dialog from ShowingAdPaused makes isPaused true and
     * sends PLAYER_PAUSE. The check job runs only in Initializing and ShowingContent, and each
     * transition recomputes it, overriding any earlier assignment.
     */
    private fun onStateChanged(state: InstreamState, prevState: InstreamState?) {
        Log.i("setting state to $state (was $prevState) -> isPlaying=$isPlaying; isPaused=$isPaused")
        val active = (state == InstreamState.ShowingAd) && prevState !is InstreamState.ClickThroughDialogIsActive
        timeUpdateDispatcher.active = active
        eventRequester.active = active
        checkJobActive = state == InstreamState.Initializing || state == InstreamState.ShowingContent
        when {
            isPlaying && prevState !is InstreamState.ClickThroughDialogIsActive -> facade.eventType = SxEventType.PLAYER_PLAY
            isPaused -> facade.eventType = SxEventType.PLAYER_PAUSE
        }
    }

    /**
     * From Inactive, play only moves the state to Initializing and does not touch the player.
     * Inside a dialog, only a stop reaches the player.
     */
    internal suspend fun onPlayWhenReadyChanged(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent.PlayWhenReadyChanged) {
        playWhenReady = event.play
        if (state == InstreamState.Inactive) {
            if (event.play) {
                state = InstreamState.Initializing
            }
        } else if (state is InstreamState.ClickThroughDialogIsActive) {
            if (!event.play) {
                playerWrapper.playWhenReady = false
                Log.i("Only setting playback to false because ClickThroughDialog is active")
            } else {
                Log.i("Ignoring event because ClickThroughDialog is active")
            }
        } else if (recentStates.lastOrNull() is InstreamState.ClickThroughDialogIsActive) {
            if (event.play) {
                recentStates = listOf()
                eventRequester.active = true
                timeUpdateDispatcher.active = true
            }
            withContextEx(Unit, Dispatchers.Main) {
                playerWrapper.playWhenReady = event.play
            }
        } else {
            withContextEx(Unit, Dispatchers.Main) {
                playerWrapper.playWhenReady = event.play
            }
        }
    }

    /**
     * Accepted before content starts or while content is showing. loadAd runs on the main thread
     * and finishes before the state becomes ProcessAdTag. Ad-info events posted meanwhile wait on
     * eventMutex, so they are handled against ProcessAdTag.
     */
    internal suspend fun onRequestAdLoading(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent.RequestAdLoading) {
        when (state) {
            InstreamState.Initializing,
            InstreamState.ShowingContent,
            InstreamState.ShowingContentPaused -> {
                withContextEx(Unit, Dispatchers.Main) {
                    facade.loadAd(event.adSlot)
                }
                state = InstreamState.ProcessAdTag
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * The join waits until the player has been told to load and play on the main thread, and only
     * then moves the state to LoadingContent. Requests made while content is already showing are
     * only logged.
     */
    internal suspend fun onRequestContentLoading(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent) {
        when (state) {
            InstreamState.Initializing,
            InstreamState.ShowingAd,
            InstreamState.ShowingAdPaused,
            InstreamState.LoadingAd,
            InstreamState.LoadingContent,
            InstreamState.AdLoadingFailed -> {
                mainScope.launchEx {
                    playerWrapper.loadContent()
                    playerWrapper.playWhenReady = true
                    instreamPlayerDelegate.onContentRequested()
                }.join()
                state = InstreamState.LoadingContent
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Sets Inactive first, so onStateChanged disables the dispatcher and requester before the
     * sequence is finished on the main thread. A later PlayWhenReadyChanged(true) starts again
     * from Initializing.
     */
    internal suspend fun onContentFinishedPlayback(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent) {
        when (state) {
            InstreamState.ProcessAdTag,
            InstreamState.LoadingContent,
            InstreamState.ShowingContent,
            InstreamState.ShowingContentPaused -> {
                state = InstreamState.Inactive
                mainScope.launchEx {
                    Log.i("sequence finished")
                    playerWrapper.sequenceFinished()
                    instreamPlayerDelegate.keepScreenOn = false
                }.join()
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Dispatches by event type. eventObservable calls it while holding eventMutex, but a direct
     * call does not take the lock itself.
     */
    suspend fun processEvent(scope: IOnChangedScope<out InstreamEvent>, event: InstreamEvent) {
        Log.i("new sequencer event: $event; currentState=$state; prevEvent=${scope.previousValue}; playWhenReady=$playWhenReady")
        when (event) {
            is InstreamEvent.PlayWhenReadyChanged -> onPlayWhenReadyChanged(scope, event)
            is InstreamEvent.RequestAdLoading -> onRequestAdLoading(scope, event)
            is InstreamEvent.AdClipRequested -> onAdClipRequested(scope, event)
            is InstreamEvent.AdFinishedPlayback -> onAdFinishedPlayback(scope, event)
            is InstreamEvent.RequestContentLoading -> onRequestContentLoading(scope, event)
            is InstreamEvent.ContentFinishedPlayback -> onContentFinishedPlayback(scope, event)
            is InstreamEvent.PlaybackStateChanged -> onPlaybackStateChanged(scope, event)
            is InstreamEvent.ClickThroughDialogOpened -> onClickThroughDialogOpened(scope)
            is InstreamEvent.ClickThroughDialogClosed -> onClickThroughDialogClosed(event.isPositive)
            is InstreamEvent.ErrorEvent -> onError(scope, event)
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Stops turning ad-info types into events, then releases the requester and the time-update
     * dispatcher.
     */
    override fun release() {
        eventTypeUnObserve?.invoke()
        eventRequester.release()
        timeUpdateDispatcher.release()
    }
}
