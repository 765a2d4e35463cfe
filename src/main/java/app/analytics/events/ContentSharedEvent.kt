/*
 * Reports shared content. The provider's fields go to BaseContentEvent, and then the date, the
 * time and a set of custom-text fields are added, keyed by ShareContentEvent with a "content
 * shared" action.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.ShareContentEvent
import app.analytics.TrackingAction
import app.analytics.TrackingEvent
import java.util.Locale
import rtl2.whitelabel.core.tracking.TrackParamsProvider

class ContentSharedEvent(trackParamsProvider: TrackParamsProvider) :
        BaseContentEvent(trackParamsProvider.paramContentType, trackParamsProvider.paramTitle, trackParamsProvider.paramItemId,
                trackParamsProvider.paramAccountName, trackParamsProvider.paramTopic) {

    init {
        // A null date or time becomes an empty string, so the field is still added rather than
        // skipped.
        addDate(trackParamsProvider.paramDate.orEmpty())
        addTime(trackParamsProvider.paramTime.orEmpty())
        addContentParams(trackParamsProvider)
    }

    private fun addContentParams(data: TrackParamsProvider) {
        // Every null field is sent as an empty string, and the content type is lower-cased using
        // the device's default locale. The context text is "Teaser-Reihe" when the provider flags
        // a teaser row and "Einzel-Teaser" otherwise.
        addCustomText("content type", data.paramContentType.orEmpty().lowercase(Locale.getDefault()))
        addCustomText("title", data.paramTitle.orEmpty())
        addCustomText("content topic", data.paramTopic ?: "")
        addCustomText("account name", data.paramAccountName.orEmpty())
        addCustomText("context", if (data.paramIsFromTeaserRow) "Teaser-Reihe" else "Einzel-Teaser")
    }

    override fun getKey(): TrackingEvent {
        return ShareContentEvent
    }

    override fun getEventItems(): List<TrackingAction> {
        return listOf(AddAction("content shared"))
    }

}
