package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** The question of a poll or quiz item. */
data class Poll(val question: String? = null) : Serializable
