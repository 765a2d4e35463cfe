/*
 * Singleton event whose key and amplitudeKey are both "read chat-messages".
 */
package app.analytics

object ReadChatMessages : TrackingEvent(
    key = "read chat-messages",
    amplitudeKey = "read chat-messages",
)
