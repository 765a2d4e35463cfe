package rtl2.whitelabel.core.start.data

import java.io.Serializable

/** The "more" link of a teaser row: the view it opens and the feed filter it applies. */
data class More(val title: String? = null, val view: String? = null, val filter: String? = null) : Serializable
