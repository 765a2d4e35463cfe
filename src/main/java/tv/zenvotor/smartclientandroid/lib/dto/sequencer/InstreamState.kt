/*
 * Lists the instream playback states, split into content, ad-tag and ad phases with loading and
 * paused variants. ClickThroughDialogIsActive keeps the state that was in effect before the
 * dialog.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

/**
 * State of instream playback, changed by [InstreamEvent]s
 */
sealed class InstreamState {

    //uninitialized
    object Inactive : InstreamState()

    object Initializing : InstreamState()

    object LoadingContent : InstreamState()
    object ShowingContent : InstreamState()
    object ShowingContentPaused : InstreamState()

    object ProcessAdTag : InstreamState()

    object LoadingAd : InstreamState()
    object ShowingAd : InstreamState()
    object ShowingAdPaused : InstreamState()
    object AdLoadingFailed : InstreamState()

    data class ClickThroughDialogIsActive(val prevState: InstreamState) : InstreamState()
    /**
     * Objects print their simple name; ClickThroughDialogIsActive, a data class, prints its
     * prevState.
     */
    override fun toString(): String = javaClass.simpleName
}
