/*
 * Supplies the outstream state machine's rule builder and the action lambdas its rules run.
 * OutstreamMachineBuilder is the suspend function the machine library calls with its MachineDsl,
 * and it forwards to buildRules. Each top-level function takes the machine and returns a lambda
 * that runs in an ExecutorScope. SetAction lambdas return an IActionResult, such as a target
 * OutstreamState, or null. Action lambdas only change the machine's player, overlay, tracking
 * helpers and eventType. Most lambdas hand off to step methods or step classes on the machine. The
 * media ones set flags directly, in an order that switches tracking before eventType changes.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * Builds the rules of the outstream state machine (see [buildRules]).
 */
internal class OutstreamMachineBuilder(
    private val outstreamStateMachine: OutstreamStateMachine
) : suspend (MachineDsl) -> Unit {
    /**
     * The same dsl is passed on, so actions such as onAdRequest and onUserTapOnAd can use it
     * later.
     */
    override suspend fun invoke(dsl: MachineDsl) = outstreamStateMachine.buildRules(dsl)
}

/**
 * Action lambdas may return anything, while SetAction lambdas must yield an IActionResult or null.
 */
private typealias Action = suspend ExecutorScope.() -> Any?
private typealias SetAction = suspend ExecutorScope.() -> IActionResult?

internal fun onAdRequest(machine: OutstreamStateMachine, dsl: MachineDsl): SetAction = { machine.requestAdStep(this, dsl) }

internal fun onAdTagLoaded(machine: OutstreamStateMachine): SetAction = { machine.startAdSlotIfVisible(this) }

internal fun onMediaLoadRequest(machine: OutstreamStateMachine): SetAction = {
    machine.run {
        // The cast throws if the event data is not a MediaUrl.
        mediaUrl = (eventData<OutstreamData.MediaUrl>()).url
        // If the url is null, this returns null without loading anything or changing
        // visibility.
        mediaUrl?.let {
            // The ad is loaded and the overlay shown before playWhenReady, so playback starts on
            // the new url.
            playerWrapper.loadAd(it)
            adOverlayContainer.isVisible = true
            playerWrapper.playWhenReady = true
            // MEDIA_LOADED is returned as the next state only when the url is non-null.
            OutstreamState.MEDIA_LOADED
        }
    }
}

internal fun onMediaPlaybackStateChanged(machine: OutstreamStateMachine): SetAction = {
    // The state is stored before mapping, so IDLE and ERROR are recorded too.
    machine.playbackState = eventData<OutstreamData.MediaPlaybackState>().state
    when (machine.playbackState) {
        // IDLE returns no target state.
        PlaybackState.IDLE -> null
        // For example, an event carrying PAUSED stores PAUSED and moves to
        // MEDIA_ACTIVE.MEDIA_PAUSED.
        PlaybackState.BUFFERING -> OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING
        PlaybackState.PLAYING -> OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING
        PlaybackState.PAUSED -> OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED
        PlaybackState.ENDED -> OutstreamState.MEDIA_ENDED
        is PlaybackState.ERROR -> {
            // An error is only reported through eventType; there is no state change.
            machine.eventType = SxEventType.ERROR
            null
        }
    }
}

internal fun onVariantChanged(machine: OutstreamStateMachine): Action = {
    val variant = eventData<OutstreamData.Variant>().variant
    // The progress bar is shown only for variants that are listed in
    // config.variantsWithProgress.
    machine.adOverlayContainer.progressVisible = machine.config.variantsWithProgress.contains(variant)
    // Click-through is re-synced after the overlay has changed.
    machine.syncClickThroughActive()
}

internal fun onVisibilityChangedWhileMediaActive(machine: OutstreamStateMachine): Action = {
    machine.run {
        // Only VISIBLE counts as visible.
        isVisible = eventData<OutstreamData.Visibility>().visibility ==
                OutstreamData.StateVisibility.VISIBLE
        // Playback follows visibility, so any value other than VISIBLE stops playWhenReady.
        playerWrapper.playWhenReady = isVisible
    }
}

/**
 * A new StartAdSlotStep is created on every call, and its result becomes the action's result.
 */
internal fun onVisibilityChangedWhileAdTagLoaded(machine: OutstreamStateMachine): SetAction =
    { StartAdSlotStep(machine).run { invoke() } }

/**
 * Like onAdError, this builds a fresh step object for each event and runs it with invoke.
 */
internal fun onAdVerificationDetected(machine: OutstreamStateMachine): Action = { OmidInitializeStep(machine).run { invoke() } }

internal fun onAdError(machine: OutstreamStateMachine): SetAction = { AdSlotFailedStep(machine).run { invoke() } }

internal fun onAdSkippableStateChange(machine: OutstreamStateMachine): Action = { machine.enableSkipStep() }

/**
 * Skip, repeat and slot completion are handled entirely by the machine's step methods.
 */
internal fun onSkipAdTapped(machine: OutstreamStateMachine): SetAction = { machine.skipAdStep() }

internal fun onRepeatAdSelected(machine: OutstreamStateMachine): SetAction = { machine.repeatAdStep() }

internal fun onAdSlotComplete(machine: OutstreamStateMachine): SetAction = { machine.completeSlotStep(this) }

internal fun onPublicAdChanged(machine: OutstreamStateMachine): Action = { machine.publicAdStep(this) }

/**
 * Both click handlers capture the dsl, so the machine can use it while handling the tap or the
 * decision.
 */
internal fun onUserTapOnAd(machine: OutstreamStateMachine, dsl: MachineDsl): SetAction = { machine.handleClickThrough(dsl, this) }

internal fun onUserClickThroughDecision(machine: OutstreamStateMachine, dsl: MachineDsl): SetAction =
    { machine.handleClickThroughDecision(dsl, this) }

/**
 * Unlike its neighbours, this is an extension on the machine, so expectAppReturn is called on the
 * receiver.
 */
internal fun OutstreamStateMachine.onVisibilityExpectBrowserOpen(dsl: MachineDsl): SetAction = { expectAppReturn(dsl, this) }

internal fun onVisibilityExpectAppReturn(machine: OutstreamStateMachine): SetAction = { machine.restorePlaybackState(this) }

internal fun onMediaLoaded(machine: OutstreamStateMachine): Action = { machine.markAdMediaStopped() }

internal fun onMediaPlaying(machine: OutstreamStateMachine): Action = {
    machine.run {
        // Every later pause or buffer action checks adMediaStarted, which is set true only
        // here.
        visibilityObserver.observingRequested = true
        // Event requests and time updates run only while media is playing; the buffering, paused
        // and ended actions switch them off again.
        eventRequester.active = true
        timeUpdateDispatcher.active = true
        setBuffering(false)
        // From now on, a pause or a buffer reports PLAYER_PAUSE, because the buffering and
        // paused actions check this flag.
        adMediaStarted = true
        eventType = SxEventType.PLAYER_PLAY
    }
}

internal fun onMediaBuffering(machine: OutstreamStateMachine): Action = {
    machine.run {
        // Tracking stops during a stall and resumes when onMediaPlaying runs again.
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        // This is the buffering case, so buffering is set here, unlike in onMediaPaused.
        setBuffering(true)
        // A stall before playback first starts emits no PLAYER_PAUSE.
        if (adMediaStarted) eventType = SxEventType.PLAYER_PAUSE
    }
}

internal fun onMediaPaused(machine: OutstreamStateMachine): Action = {
    machine.run {
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        // This is the same as onMediaBuffering except that buffering is left unchanged.
        if (adMediaStarted) eventType = SxEventType.PLAYER_PAUSE
    }
}

internal fun onMediaEnded(machine: OutstreamStateMachine): Action = {
    machine.run {
        // eventType is written twice, with ENDED first.
        eventType = SxEventType.ENDED
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        // The skip button is hidden once the media has ended.
        adOverlayContainer.skipVisible = false
        // After this action, eventType holds TIME_UPDATE, not ENDED.
        eventType = SxEventType.TIME_UPDATE
    }
}

internal fun onAdSlotCompleted(machine: OutstreamStateMachine): Action = {
    machine.run {
        // Playback is stopped and the tracking helpers are disabled before the slot is
        // reported complete.
        playerWrapper.playWhenReady = false
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        // Called after playback has stopped, so the completion handling runs with the player
        // already paused.
        onAdSlotComplete()
        // Any other onEndBehaviour leaves the player view as it is.
        when (config.onEndBehaviour) {
            SxOnEndBehaviour.COLLAPSE -> playerView.toGone()
            // A skipped ad collapses even in REPEAT_BUTTON mode, and only a fully watched ad
            // shows the repeat button.
            SxOnEndBehaviour.REPEAT_BUTTON -> if (wasSkipped) {
                playerView.toGone()
            } else {
                showRepeatButton()
            }
            else -> {}
        }
    }
}
