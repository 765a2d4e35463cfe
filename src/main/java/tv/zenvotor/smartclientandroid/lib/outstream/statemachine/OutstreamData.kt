/*
 * Declares the typed payloads that an outstream-ad state machine carries, each a small data class
 * extending the library's Data. Each payload has a companion Type keyed on its own KClass, so the
 * bare class name can be passed wherever a Type for that payload is expected. Because the class is
 * sealed, a when over OutstreamData can be exhaustive.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.Data
import dev.ixbelio.utils.statemachine.conditionelements.IState
import dev.ixbelio.utils.statemachine.conditionelements.Type

import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

sealed class OutstreamData : Data() {

    data class AdRequest(val adSlot: SxAdSlot) : OutstreamData() {
        companion object : Type<AdRequest>(AdRequest::class)
    }

    /**
     * Defaults to true, so AutoPlay() with no argument turns autoplay on.
     */
    data class AutoPlay(val autoPlay: Boolean = true) : OutstreamData() {
        companion object : Type<AutoPlay>(AutoPlay::class)
    }

    data class MediaUrl(val url: String) : OutstreamData() {
        companion object : Type<MediaUrl>(MediaUrl::class)
    }

    data class MediaPlaybackState(val state: PlaybackState) : OutstreamData() {
        companion object : Type<MediaPlaybackState>(MediaPlaybackState::class)
    }

    data class Visibility(val visibility: StateVisibility) : OutstreamData() {
        companion object : Type<Visibility>(Visibility::class)
    }

    data class PublicAd(val publicAd: SxPublicAd) : OutstreamData() {
        companion object : Type<PublicAd>(PublicAd::class)
    }

    /**
     * Defaults to true, so PlayWhenReady() with no argument is active.
     */
    data class PlayWhenReady(val active: Boolean = true) : OutstreamData() {
        companion object : Type<PlayWhenReady>(PlayWhenReady::class)
    }

    data class Variant(val variant: SxVariant) : OutstreamData() {
        companion object : Type<Variant>(Variant::class)
    }

    data class ClickThroughDecision(val accepted: Boolean) : OutstreamData() {
        companion object : Type<ClickThroughDecision>(ClickThroughDecision::class)
    }

    /**
     * Its field is a var, unlike the other payloads, so it can be changed after creation. It
     * defaults to false.
     */
    data class SkipAdVisibility(var visible: Boolean = false) : OutstreamData() {
        companion object : Type<SkipAdVisibility>(SkipAdVisibility::class)
    }

    enum class StateVisibility {
        VISIBLE, INVISIBLE;

        companion object {
            /**
             * Only VisibilityObserverState.VISIBLE maps to VISIBLE, and every other observer state
             * becomes INVISIBLE. Being an extension inside the companion, it must be imported or
             * in scope to use.
             */
            val VisibilityObserverState.toStateData: StateVisibility
                get() = if (this == VisibilityObserverState.VISIBLE) VISIBLE else INVISIBLE
        }
    }

    /**
     * Carries a state-machine IState, not a media PlaybackState as MediaPlaybackState does.
     */
    data class BeforeDialogPlaybackState(val state: IState) : OutstreamData() {
        companion object : Type<BeforeDialogPlaybackState>(BeforeDialogPlaybackState::class)
    }
}
