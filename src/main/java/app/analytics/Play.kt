/*
 * Singleton event pairing key play with amplitudeKey "play video".
 */
package app.analytics

object Play : TrackingEvent(
    key = "play",
    amplitudeKey = "play video",
)
