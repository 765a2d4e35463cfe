/*
 * Emitted once no further part remains, or ad breaks are exhausted.
 */
package app.playback.state

class EpisodeEndedState : PlayerState
