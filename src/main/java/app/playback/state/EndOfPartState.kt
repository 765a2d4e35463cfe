/*
 * Request that resets the view model and advances past the finished part.
 */
package app.playback.state

class EndOfPartState : PlayerState
