package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** An option of a ranking item. */
data class RankingOption(val id: String? = null, val text: String? = null, val image: String? = null) : Serializable
