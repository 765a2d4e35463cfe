package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** The end of an interactive item ("yyyy-MM-dd HH:mm:ss"). */
data class OpenUntil(val date: String? = null) : Serializable
