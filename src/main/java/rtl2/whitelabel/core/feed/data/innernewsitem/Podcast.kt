package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** A podcast episode; the feed item's values are copied in before it is played. */
data class Podcast(
    var itemId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var accountName: String? = null,
    var date: String? = null,
    var time: String? = null,
    var imageUrl: String? = null,
    val audioUrl: String? = null
) : Serializable
