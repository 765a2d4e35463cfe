/*
 * Carries what an instream ad session needs: a player source, the video surface, an overlay
 * container, the configuration and the ad slots.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.view.View
import android.view.ViewGroup
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

/**
 * Private so callers must use one of the two constructors below, each of which leaves exactly one
 * of playerDelegate and playerWrapper non-null.
 */
data class InstreamParams private constructor(
    val playerDelegate: SxInstreamPlayerDelegate? = null,
    val playerWrapper: SxInstreamVideoPlayerWrapper? = null,
    val surface: View,
    val overlay: ViewGroup,
    val config: SxConfiguration,
    val adSlots: List<SxSequencerAdSlot>
) {
    constructor(
        playerDelegate: SxInstreamPlayerDelegate,
        surface: View,
        overlay: ViewGroup,
        config: SxConfiguration,
        adSlots: List<SxSequencerAdSlot>
    ) : this(
        playerDelegate = playerDelegate,
        null, surface, overlay, config, adSlots
    )

    /**
     * Surface and overlay are read from the wrapper, and the !! throws NullPointerException when
     * its overlayContainer is null.
     */
    constructor(
        playerWrapper: SxInstreamVideoPlayerWrapper,
        config: SxConfiguration,
        adSlots: List<SxSequencerAdSlot>
    ) : this(
        surface = playerWrapper.surfaceView,
        playerWrapper = playerWrapper,
        overlay = playerWrapper.overlayContainer!!,
        config = config,
        adSlots = adSlots
    )
}
