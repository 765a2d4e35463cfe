/*
 * Holds the mutable outstream flags behind IOutstreamStateMachineFlags: ad request, media URL,
 * visibility, playback state, public ad, last player event and whether ad media started.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Every property has a default, so a no-argument instance starts not visible, IDLE, with media not
 * started and all else null.
 */
data class OutstreamStateMachineFlags(
    override var adRequest: OutstreamData.AdRequest? = null,
    override var mediaUrl: String? = null,
    override var isVisible: Boolean = false,
    override var playbackState: PlaybackState = PlaybackState.IDLE,
    override var publicAd: SxPublicAd? = null,
    override var playerEvent: SxVideoPlayerEvent? = null,
    override var adMediaStarted: Boolean = false
) : IOutstreamStateMachineFlags
