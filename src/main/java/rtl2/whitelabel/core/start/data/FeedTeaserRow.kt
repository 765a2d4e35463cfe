/*
 * Models a start page row; items and persons default to empty lists, and teaserType names the kind
 * of teaser the row holds.
 */
package rtl2.whitelabel.core.start.data

import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Person

/** One row of the start page: a titled teaser roll of feed items, clips or persons. */
data class FeedTeaserRow(
    val title: String? = null,
    val teaserType: TeaserType? = null,
    val more: More? = null,
    val showDate: Boolean? = null,
    val items: List<FeedDataItem> = emptyList(),
    val persons: List<Person> = emptyList()
) {
    enum class TeaserType { FEED, PERSON, VIDEO }
}
