/*
 * Request that replays the view model's current part unless an ad plays.
 */
package app.playback.state

class RestartState : PlayerState
