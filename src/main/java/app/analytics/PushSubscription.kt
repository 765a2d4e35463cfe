/*
 * Singleton tracking event keyed push_subscription; amplitudeKey keeps its null default.
 */
package app.analytics

object PushSubscription : TrackingEvent(key = "push_subscription")
