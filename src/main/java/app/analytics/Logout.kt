/*
 * Singleton event whose key and amplitudeKey are both the string "logout".
 */
package app.analytics

object Logout : TrackingEvent(
    key = "logout",
    amplitudeKey = "logout",
)
