/*
 * Singleton event pairing key report_chat_message with amplitudeKey "report chat-message".
 */
package app.analytics

object ReportChatMessage : TrackingEvent(
    key = "report_chat_message",
    amplitudeKey = "report chat-message"
)
