package rtl2.whitelabel.utils

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import de.rtl2apps.koeln50667.R

/** Glide's request manager for a view, whose lifecycle ends its requests. */
object ImageLoader {
    fun with(view: View): RequestManager = Glide.with(view)
}

object ImageLoader2 {
    /** Loads [url] into [imageView]; [crossFade] fades the image in. */
    fun loadImage(imageView: ImageView, url: String?, crossFade: Boolean = true) {
        val request = Glide.with(imageView).load(url)
        (if (crossFade) request.transition(DrawableTransitionOptions.withCrossFade()) else request).into(imageView)
    }

    /** A page that is no tab of its own still shows above the tab bar, so it keeps clear of it. */
    fun adjustLayout(view: View) {
        val tabBarHeight = view.resources.getDimensionPixelSize(R.dimen.tab_bar_height)
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, tabBarHeight)
    }
}
