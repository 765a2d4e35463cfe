/*
 * Singleton tracking event keyed audio_player_extend; amplitudeKey keeps its null default.
 */
package app.analytics

object AudioPlayerExtend : TrackingEvent(key = "audio_player_extend")
