/*
 * Outstream actions store these as eventType; for example, PLAYER_PLAY is set when ad media starts
 * playing and ERROR when playback fails.
 */
package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Player events handed to the core; [jsType] is the media event name the core dispatches.
 */
enum class SxEventType(val jsType: String) {
    PLAYER_PLAY("play"),
    PLAYER_PAUSE("pause"),
    ENDED("ended"),
    TIME_UPDATE("timeupdate"),
    VOLUME_CHANGED("volumechange"),
    ERROR("error")
}
