/*
 * Gives list items a helper that sizes an ImageView inside a ConstraintLayout by a width-to-height
 * ratio.
 */
package app.feed.items

import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import rtl2.whitelabel.common.recyclerv2.RecyclerItem

abstract class AspectRatioItem<T>(private val itemData: T) : RecyclerItem<T>(itemData) {
    protected fun applyAspectRatio(imageView: ImageView?, imageAspectRatio: Double?) {
        if (imageAspectRatio != null && imageAspectRatio != 0.0) {
            val params = imageView?.layoutParams as? ConstraintLayout.LayoutParams
            // A ratio of 1.5 becomes "1.5:1", width to height; a null or zero ratio leaves the
            // view untouched.
            params?.dimensionRatio = "$imageAspectRatio:1"
            imageView?.layoutParams = params
        }
    }
}
