/*
 * Singleton tracking event keyed audio_player_duration; amplitudeKey keeps its null default.
 */
package app.analytics

object AudioPlayerDuration : TrackingEvent(key = "audio_player_duration")
