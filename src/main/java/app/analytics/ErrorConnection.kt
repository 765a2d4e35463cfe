/*
 * Singleton tracking event keyed error_connection; amplitudeKey keeps its null default.
 */
package app.analytics

object ErrorConnection : TrackingEvent(key = "error_connection")
