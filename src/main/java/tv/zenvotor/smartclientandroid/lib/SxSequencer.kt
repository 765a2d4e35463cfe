/*
 * Coordinates in-stream ads around a content video. It pulls its collaborators from a Koin
 * container and forwards the wrapped player's play-when-ready flag and playback state to the
 * InstreamStateMachine as events. While the check job runs, it polls position and duration on an
 * interval and hands a matching ad slot to the state machine. When it detects a seek in the
 * content, it drops the slots matched at the new position and asks the wrapper for a new list. The
 * companion builds each instance from InstreamParams through SxAdSlotController.create and then
 * resolves SxSequencer from that container.
 */
package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.observable.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import tv.zenvotor.smartclientandroid.lib.utils.Log
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

class SxSequencer(
    di: IKoinDi
) : IKoinDi by di,
    SxEventProvider by di.getKoin().get<SxEventProvider>() {

    /**
     * A non-null job means polling is on, and the checkJobActive getter reads exactly that.
     */
    private var checkJob: Job? = null

    private val duration get() = playerWrapper.duration
    private val position get() = playerWrapper.position

    internal val playbackStateObservable = Observable<PlaybackState>(PlaybackState.IDLE)
    /**
     * Only the latestPlaybackState setter assigns this, so it always follows the mapped player
     * state.
     */
    internal var playbackState by playbackStateObservable
        private set

    private val adSlotController: SxAdSlotController by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SxAdSlotController>()
    }
    private val defScope: DefaultCoroutineScope by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<DefaultCoroutineScope>()
    }
    private val mainScope: MainCoroutineScope by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MainCoroutineScope>()
    }

    /**
     * A slot leaves this list once it is requested or skipped after a seek, so it is requested at
     * most once unless the wrapper returns it again.
     */
    private var adSlots =
        getKoin().get<List<SxSequencerAdSlot>>().toMutableList()

    private val playerWrapper: SxInstreamVideoPlayerWrapper by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SxInstreamVideoPlayerWrapper>()
    }
    internal val instreamPlayerDelegate: InstreamPlayerDelegate by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<InstreamPlayerDelegate>()
    }
    /**
     * Serialises the launches made by the checkJobActive setter, so enabling and disabling never
     * interleave.
     */
    private val checkJobMutex = Mutex()

    /**
     * Goes up by one after every polling tick.
     */
    internal val checkJobCounterObservable = Observable(0)
    private var checkJobCounter by checkJobCounterObservable

    internal val stateMachine: InstreamStateMachine by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<InstreamStateMachine>()
    }
    var playWhenReady: Boolean = false
        set(value) {
            field = value
            // Every assignment is forwarded as an event, even when the value is unchanged.
            stateMachine.event = InstreamEvent.PlayWhenReadyChanged(value)
        }

    /**
     * Because this starts at -1, the first content tick only records values and is not treated as
     * a seek, unless duration also reads -1.
     */
    internal var previousDuration: Long = -1L
    internal var previousPosition: Long = 0L
    internal var previousDataMutex = Mutex()

    var latestPlaybackState = SxSequencerPlaybackState.NONE
        set(value) {
            field = value
            stateMachine.event = InstreamEvent.PlaybackStateChanged(value)
            playbackState = value.playbackState
        }

    init {
        getKoin().get<Context>().apply {
            Log.initialize(this)
        }
        // The wrapper drives playWhenReady, so each change reaches the state machine through the
        // setter.
        playerWrapper.playWhenReadyControllable.control {
            playWhenReady = it
        }
        playerWrapper.playbackStateObservable.observe {
            latestPlaybackState = it.sequencerPlaybackState
        }
    }

    /**
     * Picks the first slot, in list order, whose position matches the current position and
     * duration. It removes the slot before raising the event so the next tick cannot request it
     * again, and returns true only when a request was made.
     */
    private fun loadPossibleAdSlot(): Boolean {
        // search for an active adslot
        val possibleAdSlot = adSlots.firstOrNull {
            it.position.match(position, duration)
        }

        if (possibleAdSlot != null) {
            adSlots.remove(possibleAdSlot)
            stateMachine.event = InstreamEvent.RequestAdLoading(possibleAdSlot)
            return true
        }

        return false
    }

    private suspend fun checkAdSlots() {
        if (stateMachine.state in listOf(
                InstreamState.Initializing,
                InstreamState.ShowingContent
            )
        ) {
            // Seek handling runs first, so slots passed over by a seek are discarded before
            // matching.
            processPossibleContentVideoSeek()
            if (!loadPossibleAdSlot()) {
                // If no slot matched while still initializing and duration reads -1, content
                // loading is requested instead.
                if (stateMachine.state == InstreamState.Initializing) {
                    if (duration == -1L) {
                        stateMachine.event = InstreamEvent.RequestContentLoading
                    }
                }
            }
        }
    }

    /**
     * The setter returns at once and applies the change later on the default scope, so the getter
     * can still show the old value right after assignment. Enabling first tries an immediate slot
     * load, and if that requests a slot, no polling job starts. Setting the value it already has
     * does nothing.
     */
    internal var checkJobActive: Boolean
        get() = checkJob != null
        set(value) = defScope.launchEx(mutex = checkJobMutex) {
            // immediately load an adslot if available
            if (value && !checkJobActive && !loadPossibleAdSlot()) {
                dev.ixbelio.utils.log.Log.i("enabling checkJob")
                // Runs each tick on the main scope at the sequencer interval.
                checkJob = mainScope.launchEx(interval = Constants.SEQUENCER_CHECK_INTERVAL) {
                    checkAdSlots()
                    checkJobCounter += 1
                }
            } else if (!value && checkJobActive) {
                dev.ixbelio.utils.log.Log.i("disabling checkJob")
                checkJob?.cancel()
                checkJob = null
            }
        }.asUnit()

    /**
     * Counts as a seek only while content is showing and the duration is unchanged since the last
     * tick. A seek is a position that went backwards, or one that jumped more than twice the
     * interval. For example, with a 500 ms interval and a previous position of 10000, a reading of
     * 11200 is a seek while 10800 is not.
     */
    private suspend fun processPossibleContentVideoSeek() {
        previousDataMutex.withLock {
            if (stateMachine.state == InstreamState.ShowingContent) {
                if (duration == previousDuration) {
                    val currentPosition = position
                    if ((previousPosition > currentPosition)
                        || (previousPosition + Constants.SEQUENCER_CHECK_INTERVAL.millis * 2 < currentPosition)
                    ) {
                        processSeekOfContentVideo()
                    }
                }
                // Applied on every content tick, whether or not a seek was found.
                instreamPlayerDelegate.keepScreenOn = true
                previousDuration = duration
                // Position is read again here rather than reusing currentPosition.
                previousPosition = position
            }
        }
    }

    /**
     * Collects the slots that match at the new position as skipped and drops them. It then
     * replaces the whole list with what the wrapper returns for the remaining and skipped slots.
     */
    private suspend fun processSeekOfContentVideo() {
        val skippedAdSlots = mutableListOf<SxSequencerAdSlot>()
        adSlots.removeAll {
            it.position.match(position, duration).also { match ->
                if (match) {
                    skippedAdSlots.add(it)
                    dev.ixbelio.utils.log.Log.d("removing $it after seek")
                }
            }
        }
        dev.ixbelio.utils.log.Log.i("removed ${skippedAdSlots.size} ad slot(s) after seek")
        // after removing all unneeded ad slots, load a new set
        // (if available)
        adSlots = playerWrapper.onContentVideoSought(
            adSlots,
            skippedAdSlots
        ).toMutableList()
    }

    fun release() {
        instreamPlayerDelegate.release()
        adSlotController.release()
    }

    fun reportPlaybackException(error: Exception?) {
        // Null is accepted and stored as is.
        instreamPlayerDelegate.latestError = error
    }

    /**
     * Implementing both function types lets callers write SxSequencer(...) with either argument
     * set, and each call creates a fresh controller container.
     */
    companion object : (SxInstreamVideoPlayerWrapper, List<SxSequencerAdSlot>, SxConfiguration) -> SxSequencer,
        (SxInstreamPlayerDelegate, View, ViewGroup, List<SxSequencerAdSlot>, SxConfiguration) -> SxSequencer {

        override fun invoke(
            playerDelegate: SxInstreamPlayerDelegate,
            surfaceView: View,
            overlayContainer: ViewGroup,
            adSlots: List<SxSequencerAdSlot>,
            config: SxConfiguration
        ): SxSequencer = SxAdSlotController.create(
            InstreamParams(
                playerDelegate,
                surfaceView,
                overlayContainer,
                config,
                adSlots
            )
        ).getKoin().get<SxSequencer>()

        override fun invoke(
            wrapper: SxInstreamVideoPlayerWrapper,
            adSlots: List<SxSequencerAdSlot>,
            config: SxConfiguration
        ): SxSequencer = SxAdSlotController.create(
            InstreamParams(
                wrapper,
                config,
                adSlots
            )
        ).getKoin().get<SxSequencer>()

    }

}

internal val PlaybackState.sequencerPlaybackState: SxSequencerPlaybackState
    get() = when (this) {
        PlaybackState.IDLE -> {
            SxSequencerPlaybackState.NONE
        }
        PlaybackState.BUFFERING -> {
            SxSequencerPlaybackState.BUFFERING
        }
        PlaybackState.PLAYING -> {
            SxSequencerPlaybackState.PLAY
        }
        PlaybackState.PAUSED -> {
            SxSequencerPlaybackState.PAUSE
        }
        PlaybackState.ENDED -> {
            SxSequencerPlaybackState.ENDED
        }
        is PlaybackState.ERROR -> {
            // An error maps to NONE, the same as IDLE.
            SxSequencerPlaybackState.NONE
        }
    }
