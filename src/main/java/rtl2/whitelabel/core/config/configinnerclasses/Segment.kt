package rtl2.whitelabel.core.config.configinnerclasses

import java.io.Serializable

/** One button of a segmented control; [link] is the id of the module it opens. */
data class Segment(val title: String? = null, val link: String? = null) : Serializable
