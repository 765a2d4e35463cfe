/*
 * Singleton tracking event keyed audio_player_60_seconds_played, with amplitudeKey left null.
 */
package app.analytics

object AudioPlayer60SecondsPlayed : TrackingEvent(key = "audio_player_60_seconds_played")
