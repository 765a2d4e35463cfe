/*
 * Singleton event whose key and amplitudeKey are both "interact with audio-player".
 */
package app.analytics

object InteractWithAudioPlayer : TrackingEvent(
    key = "interact with audio-player",
    amplitudeKey = "interact with audio-player",
)
