/*
 * Singleton tracking event for liking a chat message, given two strings.
 */
package app.analytics

object LikeChatMessageEvent : TrackingEvent("like_chat_message", "like chat-message")
