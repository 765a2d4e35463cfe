/*
 * Singleton tracking event for an install, built from a single string.
 */
package app.analytics

object InstallEvent : TrackingEvent("install")
