/*
 * Request after an ad: clears adInProgress, then idles or advances.
 */
package app.playback.state

class ReplayState : PlayerState
