/*
 * Gives one shared helper for loading images with Glide, the drawables shown behind screens, and
 * the spacing of results, which it reads from a dimension resource.
 */
package display

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils

/** The app-wide image loader. */
class ImageHelper private constructor() {
    /**
     * The loader is bound to the application context, so its requests do not follow the lifecycle
     * of any screen.
     */
    fun loader(): RequestManager = Glide.with(ResourceUtils.getContext())

    /** The picture behind the header of a screen such as the voting. */
    fun headerImage(): Int = R.drawable.voting_header

    /** The picture behind a screen's content, such as the swiper's. */
    fun backgroundImage(): Int = R.drawable.screen_background

    /** The padding in px around the answers of a swing-o-meter result and the rows of a ranking result. */
    val swingSpacing: Int? get() = ResourceUtils.getDimension(R.dimen.result_spacing).toInt()

    /**
     * Returns the same value as swingSpacing. The pixel value of the dimension is cut to whole
     * pixels, so 12.75 becomes 12.
     */
    val rankSpacing: Int? get() = swingSpacing

    companion object {
        private val instance = ImageHelper()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun applySpacing(view: View, spacing: Int) = view.setPadding(spacing, spacing, spacing, spacing)
    }
}
