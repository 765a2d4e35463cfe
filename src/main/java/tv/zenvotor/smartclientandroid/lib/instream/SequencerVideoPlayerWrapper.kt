/*
 * Adapts an SxInstreamPlayerDelegate to the video player wrapper the sequencer drives. Ad,
 * content, seek and finish calls are forwarded to the delegate, and the non-suspending ones are
 * launched on the injected main scope. A polling loop copies the sequencer's playback state and
 * the delegate's position and duration into the wrapper, and derives playWhenReady from that
 * state. Setting playWhenReady passes the flag to the delegate and then calls update.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.observable.Controllable

import org.koin.core.component.inject

import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.oneOf
import tv.zenvotor.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

class SequencerVideoPlayerWrapper(
    internal val delegate: SxInstreamPlayerDelegate,
    di: IKoinDi
) : AbsVideoPlayerWrapper(),
    IKoinDi by di,
    SxInstreamVideoPlayerWrapper {

    override val surfaceView by inject<View>()
    override val overlayContainer by inject<ViewGroup>()
    internal val scope by inject<MainCoroutineScope>()
    private val sequencer by inject<SxSequencer>()

    init {
        // Periodically mirrors the sequencer and delegate state into this wrapper.
        scope.launchEx(interval = Constants.TIME_UPDATE_INTERVAL) {
            playbackState = sequencer.playbackState
            // True only for PLAYING, BUFFERING or ENDED; any other state gives false.
            playWhenReady = oneOf(
                playbackState,
                PlaybackState.PLAYING,
                PlaybackState.BUFFERING,
                PlaybackState.ENDED
            )
            // A null position from the delegate is reported as 0, and a null duration as -1.
            position = delegate.currentVideoPosition ?: 0
            duration = delegate.currentVideoDuration ?: -1
        }
    }

    /**
     * Starts at false; each change launches on the main scope, so the suspending delegate call and
     * update run after the setter returns.
     */
    override val playWhenReadyControllable = Controllable(false) { active ->
        scope.launchEx {
            delegate.setPlaybackActive(active)
            update()
        }
    }
    override var playWhenReady by playWhenReadyControllable

    /**
     * Does nothing, so the delegate and injected views are left as they are.
     */
    override fun release() = Unit

    /**
     * Returns at once; the ad load continues in the scope.
     */
    override fun loadAd(url: String) = scope.launchEx {
        delegate.showAd(url)
    }.asUnit()

    override suspend fun loadContent() {
        delegate.showContent()
    }

    /**
     * Lets the delegate decide which ad slots still play after a content seek.
     */
    override suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot> = delegate.onContentVideoSought(remainingAdSlots, removedAdSlots)

    override fun seek(offset: Long) = scope.launchEx {
        delegate.seek(offset)
    }.asUnit()

    override suspend fun sequenceFinished() {
        delegate.sequenceFinished()
    }
}
