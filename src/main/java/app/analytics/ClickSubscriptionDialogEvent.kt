/*
 * Singleton tracking event for a click on the subscription dialog.
 */
package app.analytics

object ClickSubscriptionDialogEvent : TrackingEvent("click on subscription dialog", "click on subscription dialog")
