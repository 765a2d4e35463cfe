/*
 * Lists what a clip teaser reads; FeedDataItem supplies these from its video and its own fields.
 */
package rtl2.whitelabel.core.start.data

import rtl2.whitelabel.core.feed.data.innernewsitem.Video

/** What a clip teaser of a teaser row shows. */
interface TeaseRollVideoInterface {
    val actualVideo: Video?
    val videoImageUrl: String?
    val videoTitle: String?
    val videoDuration: String?
    val publishedDateFormatted: String?
}
