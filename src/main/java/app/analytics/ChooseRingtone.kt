/*
 * Singleton tracking event keyed choose_ringtone; amplitudeKey keeps its null default.
 */
package app.analytics

object ChooseRingtone : TrackingEvent(key = "choose_ringtone")
