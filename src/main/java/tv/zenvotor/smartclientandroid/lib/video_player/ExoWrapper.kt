/*
 * Adapts an ExoPlayer to the AbsVideoPlayerWrapper contract, turning player state into
 * PlaybackState values and events, while loading is delegated to an IExoVideoLoader built by
 * default from the same holder. Both the player listener and a 10 ms IntervalExecutor call update,
 * which runs on mainScope and refreshes playbackState, duration and position before the base
 * update. Play and pause requests from playWhenReadyControllable are applied on mainScope, and any
 * exception raised there becomes an ERROR event. release cancels the scope, stops polling, then
 * detaches and releases the player.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.time.duration.milliseconds
import kotlinx.coroutines.cancel
import tv.zenvotor.smartclientandroid.lib.utils.IntervalExecutor
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import kotlin.math.max

open class ExoWrapper(
    playerHolder: IExoHolder,
    videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder)
) : AbsVideoPlayerWrapper(),
    IExoVideoLoader by videoLoader {

    protected val mainScope = MainCoroutineScope()

    init {
        // The new play-when-ready value is applied to the player and also switches polling, so
        // position ticks only run while playback is requested.
        playWhenReadyControllable.control { new ->
            mainScope.launchEx(
                onCatch = {
                    Log.e("$it")
                    event = SxVideoPlayerEvent(
                        PlaybackState.ERROR(it),
                        player.currentPosition,
                        player.duration,
                        mediaUrl
                    )
                },
                block = {
                    player.playWhenReady = new
                    updateJob.active = new
                }
            )
        }
    }

    /**
     * Only errors and state changes are handled; the other callbacks are left empty.
     */
    private val exoListener = object : Player.EventListener {

        override fun onPlayerError(error: ExoPlaybackException) {
            // A failure while reporting the error is itself caught and sent as an ERROR event, so
            // one is emitted either way, carrying the current position, duration and mediaUrl.
            mainScope.launchEx(
                onCatch = {
                    Log.e("$it")
                    event = SxVideoPlayerEvent(
                        PlaybackState.ERROR(it),
                        player.currentPosition,
                        player.duration,
                        mediaUrl
                    )
                },
                block = {
                    Log.e("$error")
                    event = SxVideoPlayerEvent(
                        PlaybackState.ERROR(error),
                        player.currentPosition,
                        player.duration,
                        mediaUrl
                    )
                }
            ).asUnit()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {}

        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {}

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onPositionDiscontinuity(reason: Int) {}

        // Polling follows playWhenReady, and update is called directly so the new state is
        // published without waiting for the next tick.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            updateJob.active = playWhenReady
            update()
        }

        override fun onSeekProcessed() {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    }

    init {
        // Initializers run in declaration order, so this block must stay below exoListener or a
        // null listener would be added.
        player.addListener(exoListener)
    }

    /**
     * Calls update every 10 milliseconds on mainScope while active is true.
     */
    protected val updateJob = IntervalExecutor(10.milliseconds, mainScope, true) {
        update()
    }

    override val surfaceView: View
        get() = playerView.videoSurfaceView ?: throw IllegalArgumentException(
            "VideoSurfaceView can not be null."
        )

    protected val context: Context
        get() = playerView.context

    override val overlayContainer: ViewGroup?
        get() = playerView.overlayFrameLayout ?: throw IllegalArgumentException(
            "OverlayContainer can not be null."
        )

    override fun seek(offset: Long) {
        // The offset is relative and in milliseconds: at 5000 an offset of -2000 seeks to 3000.
        mainScope.launchEx(
            onCatch = {
                Log.e("$it")
                event = SxVideoPlayerEvent(
                    PlaybackState.ERROR(it),
                    player.currentPosition,
                    player.duration,
                    mediaUrl
                )
            },
            block = {
                player.seekTo(player.currentPosition + offset)
            }
        ).asUnit()
    }

    override fun loadAd(url: String) {
        // Polling is turned on before loading so ad progress is reported from the first frame, and
        // the ad autoplays with seeking disabled.
        super.loadAd(url)
        updateJob.active = true
        loadMedia(url, autoPlay = true, disableSeeking = true)
    }

    override fun update() {
        mainScope.launchEx(
            onCatch = {
                Log.e("$it")
                event = SxVideoPlayerEvent(
                    PlaybackState.ERROR(it),
                    position,
                    duration,
                    mediaUrl
                )
            },
            block = {
                playbackState = buildPlaybackState(player.playWhenReady, player.playbackState)
                duration = player.duration.coerceAtLeast(-1)
                position = player.currentPosition.coerceIn(
                    0..max(
                        0,
                        duration.milliseconds.millis
                    )
                )

                super.update()
            }
        ).asUnit()
    }

    override fun release() {
        // Cancelling the scope first drops pending launched blocks, so no queued update or seek
        // touches the player after it is released.
        mainScope.cancel()
        updateJob.active = false

        player.removeListener(exoListener)
        player.release()
    }

    private fun buildPlaybackState(playWhenReady: Boolean, state: Int): PlaybackState {
        return when (state) {
            SimpleExoPlayer.STATE_READY -> if (playWhenReady) {
                PlaybackState.PLAYING
            } else {
                PlaybackState.PAUSED
            }
            // Buffering while paused is reported as PAUSED, so the UI shows no spinner for a
            // paused player.
            SimpleExoPlayer.STATE_BUFFERING -> if (playWhenReady) {
                PlaybackState.BUFFERING
            } else {
                PlaybackState.PAUSED
            }
            SimpleExoPlayer.STATE_ENDED -> PlaybackState.ENDED
            else -> PlaybackState.IDLE
        }
    }

    companion object {

        fun createDefaultPlayer(context: Context): ExoPlayer {
            // Builds a SimpleExoPlayer with the builder's default settings.
            return SimpleExoPlayer.Builder(context).build()
        }

    }

}
