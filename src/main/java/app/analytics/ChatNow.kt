/*
 * Singleton event pairing key chat_now with amplitudeKey "click chat-now button".
 */
package app.analytics

object ChatNow : TrackingEvent(
    key = "chat_now",
    amplitudeKey = "click chat-now button",
)
