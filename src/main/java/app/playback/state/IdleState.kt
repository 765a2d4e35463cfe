/*
 * Emitted by handleReplay after it consumes a pending replay request.
 */
package app.playback.state

class IdleState : PlayerState
