package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState

class OutstreamStateMachineMachine1Action4(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke(ex: ExecutorScope): OutstreamState? {
        // The state is stored before mapping, so IDLE and ERROR are recorded too.
        owner.stateMachine.playbackState = (ex.eventData() as OutstreamData.MediaPlaybackState).state
        return when(owner.stateMachine.playbackState) {
            // IDLE returns no target state.
            PlaybackState.IDLE -> null
            PlaybackState.BUFFERING -> OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING
            PlaybackState.PLAYING -> OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING
            PlaybackState.PAUSED -> OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED
            PlaybackState.ENDED -> OutstreamState.MEDIA_ENDED
            is PlaybackState.ERROR -> {
                owner.stateMachine.eventType = SxEventType.ERROR
                null
            }
        }
    }
}
