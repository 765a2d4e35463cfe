/*
 * Describes an episode teaser that can also act as a feed item for tracking, with its start time
 * cut down to hours and minutes.
 */
package rtl2.whitelabel.core.episode.data

import rtl2.whitelabel.core.feed.data.FeedDataItem
import java.io.Serializable

/** An episode of the show as the EPG teases it; [external] episodes open outside the app. */
data class Episode(
    val id: String? = null,
    val headline: String? = null,
    val startTime: String? = null,
    val image: String? = null,
    val clickable: Boolean? = null,
    val external: Boolean = false
) : Serializable {
    /**
     * Marked transient, so Java serialization skips it and a deserialized episode always reads
     * false here.
     */
    @Transient
    private var latestEpisode = false

    /** "HH:mm" of [startTime]. */
    val startTimeFormatted: String? get() = startTime?.substringAfter(' ')?.take(5)

    fun setLatestEpisode(latest: Boolean) {
        latestEpisode = latest
    }

    fun openInternal() = !external

    /** The episode as a feed item, for the content values that tracking sends. */
    fun buildTrackingFeedItem() = FeedDataItem(
        itemStringId = id, type = FeedDataItem.ItemType("episode"), title = headline, image = image, publishDate = startTime
    )
}
