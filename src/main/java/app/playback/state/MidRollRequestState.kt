/*
 * Request that flags a replay and emits a mid-roll AdState.
 */
package app.playback.state

class MidRollRequestState : PlayerState
