/*
 * Builds a ChooseContent event for a viewed content teaser. It sets date, time and an optional
 * screen name on top of the content dimensions from BaseContentEvent, and mirrors the content
 * fields as custom texts. The event goes to both the extra and the default trackers and carries
 * one "content seen" sub-event.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.ChooseContent
import app.analytics.TrackingEvent as EventKey
import app.analytics.TrackingAction
import java.util.Locale
import navigation.NavigationEvent

open class ContentTeaserEvent(
    contentType: String?,
    title: String?,
    itemId: String?,
    accountName: String?,
    date: String?,
    time: String?,
    contentTopic: String? = null,
    currentNavigationEvent: NavigationEvent? = null,
    fromTeaserRow: Boolean? = false
) : BaseContentEvent(contentType, title, itemId, accountName, contentTopic) {

    /**
     * BaseContentEvent's init has already run, so the content dimensions are set before these.
     */
    init {
        addDate(date.orEmpty())
        addTime(time.orEmpty())
        // The screen name dimension is added only when a navigation event was passed, and
        // otherwise stays unset.
        currentNavigationEvent?.let { addScreenNameParam(navigationEvent = it) }
        addTeaserParams(contentType, title, accountName, contentTopic, fromTeaserRow)
    }

    private fun addTeaserParams(
        contentType: String?,
        title: String?,
        accountName: String?,
        contentTopic: String?,
        fromTeaserRow: Boolean?
    ) {
        // Lower-casing uses the device's default locale, and a null content type becomes an empty
        // string.
        addCustomText("content type", contentType?.lowercase(Locale.getDefault()).orEmpty())
        addCustomText("title", title.orEmpty())
        addCustomText("content topic", contentTopic.orEmpty())
        addCustomText("account name", accountName.orEmpty())
        // A null or false `fromTeaserRow` both give "Einzel-Teaser".
        addCustomText("context", if (fromTeaserRow == true) "Teaser-Reihe" else "Einzel-Teaser")
    }

    /**
     * Sends the event to Google Analytics, Firebase, Branch, Proxy and then Amplitude, in the
     * order the two lists are concatenated.
     */
    override fun getSupportedClasses(): List<Class<*>> =
        (getExtraClasses() + getDefaultClasses()).toMutableList()

    override fun getSubEvents(): List<TrackingAction> =
        listOf(AddAction("content seen"))

    override fun getKey(): EventKey {
        return ChooseContent
    }

}
