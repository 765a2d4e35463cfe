/*
 * Singleton event pairing key complete with amplitudeKey "complete video".
 */
package app.analytics

object Complete : TrackingEvent(
    key = "complete",
    amplitudeKey = "complete video",
)
