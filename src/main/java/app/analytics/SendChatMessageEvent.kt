/*
 * Singleton tracking event for sending a chat message, given two strings.
 */
package app.analytics

object SendChatMessageEvent : TrackingEvent("send_chat_message", "write chat-message")
