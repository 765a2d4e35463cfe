/*
 * Builds an open-content event keyed by the content type, with title, topic, account name and
 * teaser context as custom texts.
 */
package app.analytics.events

import app.analytics.OpenContentTypeKey as OpenContentType
import app.analytics.TrackingEvent

class ContentEvent(
    private val contentType: String?,
    title: String?,
    contentTopic: String?,
    accountName: String?,
    isFromTeaserRow: Boolean,
) : BaseTrackingEvent() {

    /**
     * Null inputs become empty strings, so all four texts are always present.
     */
    init {
        addCustomText("title", title ?: "")
        addCustomText("content topic", contentTopic ?: "")
        addCustomText("account name", accountName ?: "")
        addCustomText("context", if (isFromTeaserRow) "Teaser-Reihe" else "Einzel-Teaser")
    }

    override fun getKey(): TrackingEvent = OpenContentType(contentType)

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
