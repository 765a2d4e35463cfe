/*
 * Singleton event whose key and amplitudeKey are both "switch screen".
 */
package app.analytics

object SwitchScreen : TrackingEvent(
    key = "switch screen",
    amplitudeKey = "switch screen",
)
