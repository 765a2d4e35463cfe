package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

/** A cast member; [slug] names the person's feed. */
data class Person(
    val slug: String? = null,
    val name: String? = null,
    val realName: String? = null,
    val text: String? = null,
    val image: String? = null,
    val isDroppedOut: Boolean? = null
) : Serializable
