package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** A card of a swiper; once the swiper is answered, with the backend's count of right (hot) and left swipes. */
data class SwiperOption(
    val id: Int? = null,
    val text: String? = null,
    val image: String? = null,
    val hotCount: Int? = null,
    val notCount: Int? = null
) : Serializable
