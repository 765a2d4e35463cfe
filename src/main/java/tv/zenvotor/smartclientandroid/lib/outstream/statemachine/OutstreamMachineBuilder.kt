package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.IActionResult

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * Builds the rules of the outstream state machine (see [machine]).
 */
internal class OutstreamMachineBuilder(
    private val outstreamStateMachine: OutstreamStateMachine
) : suspend (MachineDsl) -> Unit {
    override suspend fun invoke(dsl: MachineDsl) = outstreamStateMachine.machine(dsl)
}

private typealias Action = suspend ExecutorScope.() -> Any?
private typealias SetAction = suspend ExecutorScope.() -> IActionResult?

internal fun onAdRequest(m: OutstreamStateMachine, dsl: MachineDsl): SetAction = { m.requestAdStep(this, dsl) }

internal fun onAdTagLoaded(m: OutstreamStateMachine): SetAction = { m.startAdSlotIfVisible(this) }

internal fun onMediaLoadRequest(m: OutstreamStateMachine): SetAction = {
    m.run {
        // The cast throws if the event data is not a MediaUrl.
        mediaUrl = (eventData<OutstreamData.MediaUrl>()).url
        // If the url is null, this returns null without loading anything or changing
        // visibility.
        mediaUrl?.let {
            playerWrapper.loadAd(it)
            adOverlayContainer.isVisible = true
            playerWrapper.playWhenReady = true
            OutstreamState.MEDIA_LOADED
        }
    }
}

internal fun onMediaPlaybackStateChanged(m: OutstreamStateMachine): SetAction = {
    // The state is stored before mapping, so IDLE and ERROR are recorded too.
    m.playbackState = eventData<OutstreamData.MediaPlaybackState>().state
    when (m.playbackState) {
        // IDLE returns no target state.
        PlaybackState.IDLE -> null
        PlaybackState.BUFFERING -> OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING
        PlaybackState.PLAYING -> OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING
        PlaybackState.PAUSED -> OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED
        PlaybackState.ENDED -> OutstreamState.MEDIA_ENDED
        is PlaybackState.ERROR -> {
            m.eventType = SxEventType.ERROR
            null
        }
    }
}

internal fun onVariantChanged(m: OutstreamStateMachine): Action = {
    val variant = eventData<OutstreamData.Variant>().variant
    // The progress bar is shown only for variants that are listed in
    // config.variantsWithProgress.
    m.adOverlayContainer.progressVisible = m.config.variantsWithProgress.contains(variant)
    // Click-through is re-synced after the overlay has changed.
    m.syncClickThroughActive()
}

internal fun onVisibilityChangedWhileMediaActive(m: OutstreamStateMachine): Action = {
    m.run {
        isVisible = eventData<OutstreamData.Visibility>().visibility ==
                OutstreamData.StateVisibility.VISIBLE
        // Playback follows visibility, so any value other than VISIBLE stops playWhenReady.
        playerWrapper.playWhenReady = isVisible
    }
}

internal fun onVisibilityChangedWhileAdTagLoaded(m: OutstreamStateMachine): SetAction =
    { StartAdSlotStep(m).run { invoke() } }

internal fun onAdVerificationDetected(m: OutstreamStateMachine): Action = { OmidInitializeStep(m).run { invoke() } }

internal fun onAdError(m: OutstreamStateMachine): SetAction = { AdSlotFailedStep(m).run { invoke() } }

internal fun onAdSkippableStateChange(m: OutstreamStateMachine): Action = { m.enableSkipStep() }

internal fun onSkipAdTapped(m: OutstreamStateMachine): SetAction = { m.skipAdStep() }

internal fun onRepeatAdSelected(m: OutstreamStateMachine): SetAction = { m.repeatAdStep() }

internal fun onAdSlotComplete(m: OutstreamStateMachine): SetAction = { m.completeSlotStep(this) }

internal fun onPublicAdChanged(m: OutstreamStateMachine): Action = { m.publicAdStep(this) }

internal fun onUserTapOnAd(m: OutstreamStateMachine, dsl: MachineDsl): SetAction = { m.handleClickThrough(dsl, this) }

internal fun onUserClickThroughDecision(m: OutstreamStateMachine, dsl: MachineDsl): SetAction =
    { m.handleClickThroughDecision(dsl, this) }

internal fun OutstreamStateMachine.onVisibilityExpectBrowserOpen(dsl: MachineDsl): SetAction = { expectAppReturn(dsl, this) }

internal fun onVisibilityExpectAppReturn(m: OutstreamStateMachine): SetAction = { m.restorePlaybackState(this) }

internal fun onMediaLoaded(m: OutstreamStateMachine): Action = { m.markAdMediaStopped() }

internal fun onMediaPlaying(m: OutstreamStateMachine): Action = {
    m.run {
        // Every later pause or buffer action checks adMediaStarted, which is set true only
        // here.
        visibilityObserver.observingRequested = true
        eventRequester.active = true
        timeUpdateDispatcher.active = true
        setBuffering(false)
        // From now on, a pause or a buffer reports PLAYER_PAUSE, because the buffering and
        // paused actions check this flag.
        adMediaStarted = true
        eventType = SxEventType.PLAYER_PLAY
    }
}

internal fun onMediaBuffering(m: OutstreamStateMachine): Action = {
    m.run {
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        // This is the buffering case, so buffering is set here, unlike in onMediaPaused.
        setBuffering(true)
        // A stall before playback first starts emits no PLAYER_PAUSE.
        if (adMediaStarted) eventType = SxEventType.PLAYER_PAUSE
    }
}

internal fun onMediaPaused(m: OutstreamStateMachine): Action = {
    m.run {
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        // This is the same as onMediaBuffering except that buffering is left unchanged.
        if (adMediaStarted) eventType = SxEventType.PLAYER_PAUSE
    }
}

internal fun onMediaEnded(m: OutstreamStateMachine): Action = {
    m.run {
        // eventType is written twice, with ENDED first.
        eventType = SxEventType.ENDED
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        adOverlayContainer.skipVisible = false
        // After this action, eventType holds TIME_UPDATE, not ENDED.
        eventType = SxEventType.TIME_UPDATE
    }
}

internal fun onAdSlotCompleted(m: OutstreamStateMachine): Action = {
    m.run {
        // Playback is stopped and the tracking helpers are disabled before the slot is
        // reported complete.
        playerWrapper.playWhenReady = false
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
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
