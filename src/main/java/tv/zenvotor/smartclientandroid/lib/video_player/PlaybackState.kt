/*
 * Models playback as a closed set of states: five stateless singletons plus ERROR, which carries
 * the throwable that caused the failure.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import tv.zenvotor.smartclientandroid.lib.utils.name

sealed class PlaybackState {
    val name: String
        get() = this::class.name

    object IDLE : PlaybackState()
    object BUFFERING : PlaybackState()
    object PLAYING : PlaybackState()
    object PAUSED : PlaybackState()
    object ENDED : PlaybackState()
    data class ERROR(val throwable: Throwable) : PlaybackState()

    override fun toString(): String = name
}
