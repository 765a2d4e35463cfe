/*
 * Singleton tracking event for selecting a person, passing one string twice.
 */
package app.analytics

object SelectPersonEvent : TrackingEvent("select person", "select person")
