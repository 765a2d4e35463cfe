/*
 * Base of events about a content item: its constructor records content type, title, item id,
 * account name and content topic before any subclass init runs.
 */
package app.analytics.events

abstract class BaseContentEvent(
    contentType: String?,
    title: String?,
    itemId: String?,
    accountName: String?,
    contentTopic: String?
) : BaseTrackingEvent() {

    /**
     * Null inputs become empty strings, so these dimensions are always present. Content_topic is
     * the exception and is omitted when null.
     */
    init {
        addContentType(contentType.orEmpty())
        addTitle(title.orEmpty())
        addItemId(itemId.orEmpty())
        addAccountName(accountName.orEmpty())
        addContentTopic(contentTopic)
    }

    /**
     * Returns the event itself so calls can be chained; init ignores the result.
     */
    private fun addContentTopic(contentTopic: String?): TrackingEvent {
        contentTopic?.let {
            addParam("content_topic", 37, it)
        }

        return this
    }
}
