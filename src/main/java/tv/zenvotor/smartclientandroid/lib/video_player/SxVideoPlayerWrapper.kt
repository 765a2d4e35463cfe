/*
 * Describes the player that an ad slot drives. Each piece of playback state is both a writable
 * property and an observable or controllable stream, so callers set values and listeners follow
 * them. Media arrives through mediaUrl or loadAd, and seeking takes an offset. The views expose
 * where the video surface and any overlays go.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.observable.IControllable
import dev.ixbelio.utils.observable.IObservable

import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable

/**
 * The player an ad slot plays its media on, with its state as observables.
 */
interface SxVideoPlayerWrapper : Releasable {
    var mediaUrl: String?
    val playbackStateObservable: IObservable<PlaybackState>
    var playbackState: PlaybackState
    val playWhenReadyControllable: IControllable<Boolean>
    var playWhenReady: Boolean
    val positionObservable: IObservable<Long>
    var position: Long
    val durationObservable: IObservable<Long>
    var duration: Long
    val eventsObservable: IObservable<SxVideoPlayerEvent>
    var event: SxVideoPlayerEvent
    val surfaceView: View
    val overlayContainer: ViewGroup?

    fun loadAd(url: String)

    fun seek(offset: Long)
}
