/*
 * Singleton tracking event for opening an external link, given two strings.
 */
package app.analytics

object ExternalLinkEvent : TrackingEvent("external_link", "click external link")
