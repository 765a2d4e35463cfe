/*
 * Singleton tracking event with key adClick and amplitudeKey "click ad".
 */
package app.analytics

object AdClick : TrackingEvent(key = "adClick", amplitudeKey = "click ad")
