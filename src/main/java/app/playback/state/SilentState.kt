/*
 * Forwarded straight to observers, left out of setState's log and one notifyState log.
 */
package app.playback.state

class SilentState : PlayerState
