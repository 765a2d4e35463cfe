/*
 * Holds a swipe vote's two answer labels, its cards nested under data.options, and its closing
 * time.
 */
package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** A swipe vote: cards to swipe left or right until [openUntil]. */
data class Swiper(
    val answerLeft: String? = null,
    val answerRight: String? = null,
    val data: Data? = null,
    val openUntil: OpenUntil? = null
) : Serializable {
    data class Data(val options: List<SwiperOption>? = null) : Serializable
}
