/*
 * Singleton tracking event for signing up for a subscription, passing one string twice.
 */
package app.analytics

object SignupForSubscriptionEvent: TrackingEvent("signup for subscription", "signup for subscription")
