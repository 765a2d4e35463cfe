/*
 * Singleton event whose key and amplitudeKey are both "unsubscribe push message".
 */
package app.analytics

object UnsubscribePushMessage : TrackingEvent(
    key = "unsubscribe push message",
    amplitudeKey = "unsubscribe push message",
)
