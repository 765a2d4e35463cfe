/*
 * Singleton event whose key and amplitudeKey are both "receive points".
 */
package app.analytics

object ReceivePoints : TrackingEvent(
    key = "receive points",
    amplitudeKey = "receive points",
)
