package tv.zenvotor.smartclientandroid.lib

import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

/**
 * Maps each player state to the sequencer state. The when is exhaustive, so adding a PlaybackState
 * breaks compilation here until it is mapped.
 */
internal val PlaybackState.sequencerPlaybackState: SxSequencerPlaybackState
    get() = when (this) {
        PlaybackState.IDLE -> {
            SxSequencerPlaybackState.NONE
        }
        PlaybackState.BUFFERING -> {
            SxSequencerPlaybackState.BUFFERING
        }
        PlaybackState.PLAYING -> {
            SxSequencerPlaybackState.PLAY
        }
        PlaybackState.PAUSED -> {
            SxSequencerPlaybackState.PAUSE
        }
        PlaybackState.ENDED -> {
            SxSequencerPlaybackState.END
        }
        is PlaybackState.ERROR -> {
            // An error has no sequencer state of its own, so it reports NONE, like IDLE.
            SxSequencerPlaybackState.NONE
        }
    }
