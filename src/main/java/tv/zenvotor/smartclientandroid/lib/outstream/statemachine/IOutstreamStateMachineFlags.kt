/*
 * Flags of the same names are set by the outstream actions: mediaUrl on media load, isVisible on
 * visibility changes, playbackState on every playback change, and adMediaStarted when media first
 * plays.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * What the outstream state machine remembers between its steps.
 */
interface IOutstreamStateMachineFlags {
    var adRequest: OutstreamData.AdRequest?
    var mediaUrl: String?
    var isVisible: Boolean
    var playbackState: PlaybackState
    var publicAd: SxPublicAd?
    var playerEvent: SxVideoPlayerEvent?
    var adMediaStarted: Boolean
}
