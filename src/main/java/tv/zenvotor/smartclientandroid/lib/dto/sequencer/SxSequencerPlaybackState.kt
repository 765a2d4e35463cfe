/*
 * Each constant maps to exactly one PlaybackState: NONE means IDLE, PLAY means PLAYING and PAUSE
 * means PAUSED. PlaybackState.ERROR has no constant here.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * Playback state as the sequencer sees it, with the player state it stands for.
 */
enum class SxSequencerPlaybackState(val playbackState: PlaybackState) {
    NONE(PlaybackState.IDLE),
    BUFFERING(PlaybackState.BUFFERING),
    PLAY(PlaybackState.PLAYING),
    PAUSE(PlaybackState.PAUSED),
    ENDED(PlaybackState.ENDED)
}
