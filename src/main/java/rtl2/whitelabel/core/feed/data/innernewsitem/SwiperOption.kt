package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

data class SwiperOption(val id: Int? = null, val text: String? = null, val image: String? = null) : Serializable
