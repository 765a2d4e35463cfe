/*
 * Singleton tracking event for a click on the voting button.
 */
package app.analytics

object ClickVotingButtonEvent : TrackingEvent("click voting button", "click voting button")
