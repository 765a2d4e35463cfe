package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** The answer the user gave to a poll. */
data class PollResult(val answer: String? = null) : Serializable
