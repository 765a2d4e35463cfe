/*
 * Singleton tracking event for the error of having no votes.
 */
package app.analytics

object ErrorNoVotesEvent : TrackingEvent("error_no_votes")
