package display

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils

/** The app-wide image loader. */
class ImageHelper private constructor() {
    fun loader(): RequestManager = Glide.with(ResourceUtils.getContext())

    /** The picture behind the header of a screen such as the voting. */
    fun headerImage(): Int = R.drawable.voting_header

    companion object {
        private val instance = ImageHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
