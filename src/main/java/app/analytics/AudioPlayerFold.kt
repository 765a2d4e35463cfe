/*
 * Singleton tracking event keyed audio_player_fold; amplitudeKey keeps its null default.
 */
package app.analytics

object AudioPlayerFold : TrackingEvent(key = "audio_player_fold")
