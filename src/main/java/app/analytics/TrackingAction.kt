/*
 * Sealed base for actions carrying a key plus a string value; AddAction extends it.
 */
package app.analytics

sealed class TrackingAction(val key: String, val value: String)
