/*
 * Defines the closed set of inputs that move instream playback between states: player callbacks,
 * ad and content load requests, ad tag parsing, click-through dialog results and errors. Data
 * classes carry a payload; objects are payload-free signals.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

/**
 * Events that drive transitions of [InstreamState]
 */
sealed class InstreamEvent {

    data class PlayWhenReadyChanged(val play: Boolean) : InstreamEvent()

    data class RequestAdLoading(val adSlot: SxSequencerAdSlot) : InstreamEvent()

    data class AdClipRequested(
        val url: String,
        val autoPlay: Boolean,
        val disableSeeking: Boolean
    ) : InstreamEvent()

    object AdTagParsed : InstreamEvent()

    object AdFinishedPlayback : InstreamEvent()

    object RequestContentLoading : InstreamEvent()

    object ContentFinishedPlayback : InstreamEvent()

    data class PlaybackStateChanged(val type: SxSequencerPlaybackState) : InstreamEvent()

    object ClickThroughDialogOpened : InstreamEvent()

    data class ClickThroughDialogClosed(val isPositive: Boolean) : InstreamEvent()

    object ErrorEvent : InstreamEvent()

    /**
     * Only the object subclasses use this; the data classes generate their own toString that
     * includes their values.
     */
    override fun toString(): String = javaClass.simpleName
}
