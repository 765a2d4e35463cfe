/*
 * Advance request; selectedPartIndex is used only when userSwitched is true.
 */
package app.playback.state

data class PlayNextPartState(val selectedPartIndex: Int, val userSwitched: Boolean) : PlayerState
