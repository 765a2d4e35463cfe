/*
 * Singleton event whose key and amplitudeKey are both "see tutorial".
 */
package app.analytics

object SeeTutorial : TrackingEvent(
    key = "see tutorial",
    amplitudeKey = "see tutorial",
)
