/*
 * Builds a ChooseMore event. The link goes into url dimension 8 when `isUrl` is true and into
 * screen name dimension 3 otherwise, and a null name becomes empty.
 */
package app.analytics.events

import app.analytics.ChooseMore
import app.analytics.TrackingEvent as EventKey

class LinkEvent(isUrl: Boolean, linkName: String?) : BaseTrackingEvent() {

    init {
        if (isUrl) {
            addUrl(linkName ?: "")
        } else {
            addScreenNameParam(screenName = linkName ?: "")
        }
    }

    override fun getKey(): EventKey = ChooseMore
}
