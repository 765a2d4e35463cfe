/*
 * An ImageStyle pairs an image resource with a tint colour, and applyStyle sets both on an
 * ImageView. An ImageHelper supplies the play button's style.
 */
package viewutils

import android.content.res.ColorStateList
import android.widget.ImageView

/** The look of the app's image controls. */
interface ImageHelper {
    fun playButtonStyle(): ImageStyle
}

/** A control's image and the colour it is tinted in. */
data class ImageStyle(val image: Int, val tint: Int)

fun ImageView.applyStyle(style: ImageStyle) {
    setImageResource(style.image)
    imageTintList = ColorStateList.valueOf(style.tint)
}
