/*
 * Sealed base for events: a required key and an optional amplitudeKey defaulting to null.
 */
package app.analytics

sealed class TrackingEvent(val key: String, val amplitudeKey: String? = null)
