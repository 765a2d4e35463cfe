/*
 * Describes a playable video that can turn itself into a feed item for tracking.
 * navigationFromTeaserRow and the share fields are set after parsing and live in the body, so
 * equals, hashCode and copy leave them out. buildTrackingFeedItem uses its createdAt argument,
 * which shadows the field of the same name.
 */
package rtl2.whitelabel.core.feed.data.innernewsitem

import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.start.data.ParamType
import java.io.Serializable

/** A clip or an episode as the feed and the voting list it. [duration] is in milliseconds. */
data class Video(
    val id: String? = null,
    val title: String? = null,
    val image: String? = null,
    val urlHls: String? = null,
    val formatId: String? = null,
    val cbinId: Long? = null,
    val isEpisode: Boolean? = null,
    val createdAt: String? = null,
    val date: String? = null,
    val duration: Long? = null,
    var author: Author? = null,
    val params: Params? = null,
    val tracking: Tracking? = null,
    val ageRating: Int? = null,
    val playlistId: String? = null
) : Serializable {
    /** Set when the video is opened from a teaser row. */
    var navigationFromTeaserRow: Boolean = false

    /** What sharing the video sends; set from the feed item that shows it. */
    var shareUri: String? = null
    var shareId: String? = null
    var shareTitle: String? = null

    /** The video as a feed item created at [createdAt], for the content values that tracking sends. */
    fun buildTrackingFeedItem(createdAt: String) = FeedDataItem(
        itemStringId = id, type = FeedDataItem.ItemType("video"), title = title, image = image, publishDate = createdAt
    )

    /**
     * Wraps the playlist-or-video type, which stays null when the backend sends no params.
     */
    data class Params(val type: ParamType? = null) : Serializable

    /** The content dimensions the video trackers send. */
    class Tracking(
        private val contentType: String? = null,
        private val contentEffectiveDate: String? = null,
        private val contentPerspective: String? = null,
        private val contentMaterialType: String? = null,
        val formatId: String? = null,
        val boNumber: String? = null,
        val onlineSinceDate: String? = null,
        val onlineSinceTime: String? = null,
        val onlineSinceTs: Long? = null
    ) : Serializable {
        /**
         * Plain getters for the private content fields. Tracking is not a data class, so two
         * instances are equal only when they are the same object.
         */
        fun getContentType() = contentType
        fun getContentEffectiveDate() = contentEffectiveDate
        fun getContentPerspective() = contentPerspective
        fun getContentMaterialType() = contentMaterialType
    }
}
