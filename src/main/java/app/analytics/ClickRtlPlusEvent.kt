/*
 * Singleton tracking event for a click on RTL+, passing one string twice.
 */
package app.analytics

object ClickRtlPlusEvent : TrackingEvent ("click rtl+", "click rtl+")
