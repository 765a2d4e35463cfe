/*
 * Singleton tracking event for a login, passing the same string twice.
 */
package app.analytics

object LoginEvent: TrackingEvent("login", "login")
