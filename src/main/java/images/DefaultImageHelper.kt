/*
 * Supplies the style of the play button: the play icon together with the colour of the voting
 * title text.
 */
package images

import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils
import viewutils.ImageHelper
import viewutils.ImageStyle

/** The app's own look: a white play button. */
class DefaultImageHelper : ImageHelper {
    override fun playButtonStyle() =
        ImageStyle(R.drawable.vd_teaser_play_icon, ResourceUtils.getColor(R.color.voting_title_text_color))
}
