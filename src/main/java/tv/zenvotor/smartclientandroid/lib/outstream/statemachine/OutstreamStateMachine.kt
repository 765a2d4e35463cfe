package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.MachineEx
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

internal class OutstreamStateMachine(
    koinDi: KoinDi
) : BaseOutstreamStateMachine(koinDi) {

    override val machine: MachineEx = MachineEx(
        initialState = OutstreamState.IDLE,
        scope = mainScope,
        builder = OutstreamMachineBuilder(outstreamStateMachine = this),
    )
}

/**
 * Registers every transition of the outstream ad flow on the given DSL. Inside with(dsl), this is
 * the DSL, so each handler gets the state machine explicitly as this@buildRules. The handlers for ad
 * request, tap on ad and click-through decision also get the DSL. ON_VISIBILITY_CHANGED has four
 * rules, told apart only by the current state and, for three of them, by requiring VISIBLE data.
 * Removing a state filter or the VISIBLE data would let these rules overlap. The click-through
 * rules also require BeforeDialogPlaybackState data on the current sub-state, so they only match
 * when that data is present. Rules using exec run their action without setting a state, while
 * execAndSet rules also set one. The state-only rules at the end attach actions to those states.
 */
internal suspend fun OutstreamStateMachine.buildRules(dsl: MachineDsl) = with(dsl) {

    //New ad request started
    +OutstreamEvent.ON_AD_REQUEST * OutstreamData.AdRequest + OutstreamState.IDLE execAndSet onAdRequest(
        this@buildRules,
        dsl
    )

    //AD Tag loaded - ad is ready for playback
    +OutstreamEvent.ON_AD_TAG_LOADED * OutstreamData.AutoPlay + OutstreamState.AD_TAG_REQUESTED execAndSet onAdTagLoaded(
        this@buildRules
    )

    //MediaLoadRequest - ad slot started or ended before completion (scroll, dismiss, ad error)
    +OutstreamEvent.ON_MEDIA_LOAD_REQUEST * OutstreamData.MediaUrl + OutstreamState.AD_SLOT_STARTED + OutstreamState.MEDIA_ENDED + OutstreamState.AD_SKIPPED execAndSet onMediaLoadRequest(
        this@buildRules
    )

    //Internal media playback state of mediaplayer changed (playing/paused/ended)
    +OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED * OutstreamData.MediaPlaybackState + OutstreamState.MEDIA_LOADED + OutstreamState.MEDIA_ACTIVE execAndSet onMediaPlaybackStateChanged(
        this@buildRules
    )

    //Variant was changed (mediaplayer and videoelement)
    +OutstreamEvent.ON_VARIANT_CHANGED * OutstreamData.Variant exec onVariantChanged(this@buildRules)

    //Visibility of ad changed while in playback/not resolved ad tag
    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility + OutstreamState.MEDIA_ACTIVE + OutstreamState.MEDIA_LOADED exec onVisibilityChangedWhileMediaActive(
        this@buildRules
    )

    //Start ad slot and autostart ad if slot is visible while ad tag is loaded
    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.AD_TAG_LOADED execAndSet onVisibilityChangedWhileAdTagLoaded(
        this@buildRules
    )

    //AD Verification Detected => ON_AD_VERIFICATION_DETECTED
    +SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED exec onAdVerificationDetected(this@buildRules)

    //Handle errors while the ad slot is started
    +SxAdInfoEventType.ON_AD_ERROR + OutstreamState.AD_SLOT_STARTED execAndSet onAdError(
        this@buildRules
    )

    //Handle state change of skippable delay
    +SxAdInfoEventType.ON_AD_SKIPPABLE_STATE_CHANGE exec onAdSkippableStateChange(this@buildRules)

    //Handle skip ad tap
    +OutstreamEvent.ON_SKIP_AD_TAPPED + OutstreamState.MEDIA_ACTIVE execAndSet onSkipAdTapped(
        this@buildRules
    )

    //Handle repeat selection
    +OutstreamEvent.ON_REPEAT_AD_SELECTED + OutstreamState.AD_SLOT_COMPLETED execAndSet onRepeatAdSelected(
        this@buildRules
    )

    +SxAdInfoEventType.ON_AD_SLOT_COMPLETE execAndSet onAdSlotComplete(this@buildRules)

    //Ad SPI reports new ad
    +OutstreamEvent.ON_PUBLIC_AD_CHANGED * OutstreamData.PublicAd exec onPublicAdChanged(this@buildRules)

    //Click on ad while media is active
    +OutstreamEvent.ON_USER_TAP_ON_AD + OutstreamState.MEDIA_ACTIVE execAndSet onUserTapOnAd(
        this@buildRules,
        dsl
    )

    //User made  Open/CancelVideo/CancelBrowser decision
    +OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION * OutstreamData.ClickThroughDecision + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED * OutstreamData.BeforeDialogPlaybackState execAndSet onUserClickThroughDecision(
        this@buildRules,
        dsl
    )

    //Ad is again visible after click through (always in click through active)
    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN * OutstreamData.BeforeDialogPlaybackState execAndSet onVisibilityExpectBrowserOpen(
        dsl
    )

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN * OutstreamData.BeforeDialogPlaybackState execAndSet onVisibilityExpectAppReturn(
        this@buildRules
    )

    +OutstreamState.MEDIA_LOADED exec onMediaLoaded(this@buildRules)

    +OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING exec onMediaPlaying(this@buildRules)

    +OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING exec onMediaBuffering(this@buildRules)

    +OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED exec onMediaPaused(this@buildRules)

    +OutstreamState.MEDIA_ENDED exec onMediaEnded(this@buildRules)

    +OutstreamState.AD_SLOT_COMPLETED exec onAdSlotCompleted(this@buildRules)

}
