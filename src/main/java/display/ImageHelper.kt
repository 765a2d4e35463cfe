package display

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import helpers.ResourceUtils

/** The app-wide image loader. */
class ImageHelper private constructor() {
    fun loader(): RequestManager = Glide.with(ResourceUtils.getContext())

    companion object {
        private val instance = ImageHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
