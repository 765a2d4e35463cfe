/*
 * Holds a feed item's author: slug, display name and image.
 */
package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

data class Author(val slug: String? = null, val name: String? = null, val image: String? = null) : Serializable
