/*
 * Singleton event whose key and amplitudeKey are both "subscribe push message".
 */
package app.analytics

object SubscribePushMessage : TrackingEvent(
    key = "subscribe push message",
    amplitudeKey = "subscribe push message",
)
