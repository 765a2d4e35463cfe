/*
 * Emitted to play part currentPartIndex; emitting it clears adInProgress.
 */
package app.playback.state

data class PlayEpisodeState(val currentPartIndex: Int) : PlayerState
