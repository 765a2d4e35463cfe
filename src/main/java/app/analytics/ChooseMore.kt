/*
 * Singleton tracking event keyed choose_more; amplitudeKey keeps its null default.
 */
package app.analytics

object ChooseMore : TrackingEvent(key = "choose_more")
