/*
 * An abstract base that stamps each instance with its construction date and time, plus the given
 * screen name.
 */
package app.analytics.events

import rtl2.whitelabel.core.utils.DateUtils

abstract class DatedScreenEvent(screenName: String) : BaseTrackingEvent() {

    init {
        val pair = DateUtils.getDateTimePairNow()
        addDate(pair.first)
        addTime(pair.second)
        addScreenNameParam(screenName)
    }
}
