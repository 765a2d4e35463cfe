/*
 * Maps the type slug of a feed item to a label resource and from there to its text. The power quiz
 * and the power poll share the plain quiz and poll labels.
 */
package labels

import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils

/** The label a feed row shows for its item's type slug. */
object TypeLabelMapper {
    /** The label's string resource; 0 for a slug without a label. */
    fun labelFor(slug: String?): Int = when (slug) {
        "news" -> R.string.label_type_news
        "article" -> R.string.label_type_article
        "video" -> R.string.label_type_video
        "podcast" -> R.string.label_type_podcast
        "gallery" -> R.string.label_type_gallery
        "quiz", "power_quiz" -> R.string.label_type_quiz
        "poll", "power_poll" -> R.string.label_type_poll
        "swiper" -> R.string.label_type_swiper
        "swing_o_meter" -> R.string.label_type_swing_o_meter
        "ranking" -> R.string.label_type_ranking
        else -> 0
    }

    /**
     * A slug without a label, or a null slug, gives null, so resource 0 is never read.
     */
    fun getDisplayValue(slug: String?): String? = labelFor(slug).takeIf { it != 0 }?.let { ResourceUtils.getString(it) }
}
