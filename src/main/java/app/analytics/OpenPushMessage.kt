/*
 * Singleton event whose key and amplitudeKey are both "open push message".
 */
package app.analytics

object OpenPushMessage : TrackingEvent(
    key = "open push message",
    amplitudeKey = "open push message",
)
