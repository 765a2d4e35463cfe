/*
 * Holds one immutable snapshot of playback state, position, duration and content URL.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

data class SxVideoPlayerEvent(
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val position: Long = 0,
    val duration: Long = -1,
    val contentUrl: String? = null
) {
    /**
     * False at the default duration of -1, or once position reaches duration, for example position
     * 5000 with duration 5000.
     */
    private val isTimeValid: Boolean = position >= 0L && duration > 0 && position < duration

    val isValidPlaying = playbackState == PlaybackState.PLAYING && isTimeValid
}
