/*
 * Singleton tracking event for sharing content, given two differing strings.
 */
package app.analytics

object ShareContentEvent : TrackingEvent("share_content", "share content")
