/*
 * Wraps Glide for loading URLs into image views, with an optional cross-fade. It also holds small
 * view helpers: a background resource, padding for the tab bar and the voting option mark.
 */
package rtl2.whitelabel.utils

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import de.rtl2apps.koeln50667.R

object ImageLoader {
    /** Glide's request manager for a view, whose lifecycle ends its requests. */
    fun with(view: View): RequestManager = Glide.with(view)

    /** Loads [url] into [imageView]; [crossFade] fades the image in. */
    fun loadImage(imageView: ImageView, url: String?, crossFade: Boolean = true) {
        // Glide.with(imageView) ties the request to the view's lifecycle.
        val request = Glide.with(imageView).load(url)
        (if (crossFade) request.transition(DrawableTransitionOptions.withCrossFade()) else request).into(imageView)
    }

    fun load(imageView: ImageView?, url: String?) {
        // A null view is skipped silently.
        imageView?.let { loadImage(it, url) }
    }

    /** Shows the drawable [image] behind [view]'s content. */
    fun loadInto(view: View, image: Int) {
        view.setBackgroundResource(image)
    }

    /** A page that is no tab of its own still shows above the tab bar, so it keeps clear of it. */
    fun adjustLayout(view: View) {
        val tabBarHeight = view.resources.getDimensionPixelSize(R.dimen.tab_bar_height)
        // The bottom padding is set, not added, so repeated calls do not stack. Left, top and
        // right padding stay as they were.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, tabBarHeight)
    }
}

/**
 * The extension always cross-fades, because loadImage's default is used.
 */
fun ImageView.loadImage(url: String?) = ImageLoader.loadImage(this, url)

/** A chosen option shows its mark filled. */
fun setImageSelected(selected: Boolean, imageView: ImageView) {
    // Swaps between the selected and unselected voting option drawables.
    imageView.setImageResource(if (selected) R.drawable.voting_option_selected else R.drawable.voting_option_unselected)
}
