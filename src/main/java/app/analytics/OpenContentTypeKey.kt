/*
 * Data-class event with fixed key; a null contentType still yields amplitudeKey "open null".
 */
package app.analytics

data class OpenContentTypeKey(private val contentType: String?) : TrackingEvent(
    key = "open content",
    amplitudeKey = "open $contentType",
)
