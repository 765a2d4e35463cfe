/*
 * Keeps the player's state in observable properties and rebuilds one combined event from them
 * whenever any of them changes. The media URL, playback state, playWhenReady, position and
 * duration each pass update() as their change callback. update() assigns a new SxVideoPlayerEvent
 * to event, so eventsObservable subscribers get the whole state in one value. Subclasses can
 * override update to add behaviour.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.observable.Controllable
import dev.ixbelio.utils.observable.Observable

abstract class AbsVideoPlayerWrapper : SxVideoPlayerWrapper {

    override var mediaUrl: String? by OnChanged<String?>(null) { update() }
    override val playbackStateObservable: Observable<PlaybackState> =
        Observable(PlaybackState.IDLE) { update() }
    override var playbackState: PlaybackState by playbackStateObservable
    var playWhenReadyVeto: Boolean = false

    // playWhenReady changes are blocked while the veto is set
    override val playWhenReadyControllable: Controllable<Boolean> =
        Controllable(false, veto = { playWhenReadyVeto }) { update() }
    override var playWhenReady: Boolean by playWhenReadyControllable
    override val positionObservable: Observable<Long> = Observable(0L) { update() }
    override var position: Long by positionObservable
    override val durationObservable: Observable<Long> = Observable(-1L) { update() }
    override var duration: Long by durationObservable
    override val eventsObservable: Observable<SxVideoPlayerEvent> = Observable(SxVideoPlayerEvent())
    override var event: SxVideoPlayerEvent by eventsObservable

    override fun loadAd(url: String) {
        mediaUrl = url
    }

    /**
     * It reads every property at call time, so a change to one of them produces an event that also
     * carries the current values of the others.
     */
    open fun update() {
        event = SxVideoPlayerEvent(
            playbackState,
            position,
            duration,
            mediaUrl
        )
    }
}
