/*
 * Singleton tracking event for a consent change, given one string argument.
 */
package app.analytics

object ConsentChangedEvent : TrackingEvent("consent_changed")
