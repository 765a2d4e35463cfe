/*
 * Request that starts playback, raising adInProgress before choosing a position.
 */
package app.playback.state

class ResetState : PlayerState
