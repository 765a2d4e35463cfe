/*
 * Singleton event keyed error; inside this package, the name Error means this object, not
 * kotlin.Error.
 */
package app.analytics

object Error : TrackingEvent(key = "error")
