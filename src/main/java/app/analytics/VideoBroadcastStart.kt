/*
 * Singleton tracking event keyed video_sendungsstart; amplitudeKey keeps its null default.
 */
package app.analytics

object VideoBroadcastStart : TrackingEvent(key = "video_sendungsstart")
