/*
 * Singleton event pairing key pause_chat with amplitudeKey "pause chat".
 */
package app.analytics

object PauseChat : TrackingEvent(
    key = "pause_chat",
    amplitudeKey = "pause chat",
)
