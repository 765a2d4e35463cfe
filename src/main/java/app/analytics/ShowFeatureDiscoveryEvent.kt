/*
 * Singleton tracking event for showing feature discovery, given two strings.
 */
package app.analytics

object ShowFeatureDiscoveryEvent : TrackingEvent("show_featurediscovery", "view feature discovery")
