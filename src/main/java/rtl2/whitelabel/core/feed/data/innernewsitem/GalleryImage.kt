/*
 * Holds one image of a gallery item, with an optional title.
 */
package rtl2.whitelabel.core.feed.data.innernewsitem

import java.io.Serializable

data class GalleryImage(val image: String? = null, val title: String? = null) : Serializable
