package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

/**
 * Initializes the player and requests visibility observation.
 * Starts the ad slot when the view is visible and autoplay is requested,
 * otherwise stays in the ad-tag-loaded state.
 */
internal suspend fun BaseOutstreamStateMachine.startAdSlotIfVisible(
    scope: ExecutorScope,
) = run {
    initializePlayer()
    visibilityObserver.observingRequested = true
    // Visibility is read right after observation is requested, as the observer's value at that
    // moment.
    isVisible = visibilityObserver.isVisible
    // The triggering event must carry AutoPlay data.
    if (isVisible && scope.eventData<OutstreamData.AutoPlay>().autoPlay) {
        facade.startAdSlot()
        OutstreamState.AD_SLOT_STARTED
    } else {
        OutstreamState.AD_TAG_LOADED
    }
}
