/*
 * Singleton tracking event for a click on a subscription ad.
 */
package app.analytics

object ClickSubscriptionAdEvent : TrackingEvent("click on subscription ad", "click on subscription ad")
