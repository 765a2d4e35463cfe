package rtl2.whitelabel.core.tutorial.data

import java.io.Serializable

/** One page of a tutorial module. */
data class Page(
    val name: String? = null,
    val type: Type? = null,
    val imageUrl: String? = null,
    val videoUrl: String? = null
) : Serializable
