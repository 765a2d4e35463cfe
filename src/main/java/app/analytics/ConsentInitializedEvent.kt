/*
 * Singleton tracking event, with one string argument, for consent initialization.
 */
package app.analytics

object ConsentInitializedEvent : TrackingEvent("consent_initialized")
