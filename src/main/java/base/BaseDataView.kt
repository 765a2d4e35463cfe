/*
 * Base for views that render one data source, with an image-loading helper for subclasses.
 */
package base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import rtl2.whitelabel.utils.ImageLoader

/** A view that shows a data source of type [T], such as the result of an interactive feed item. */
abstract class BaseDataView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * May receive null, so subclasses must handle the empty case.
     */
    abstract fun setDataSource(dataSource: T?)

    /** Applies the theme's spacing, once the view is attached. */
    open fun applyThemeSpacing() {}

    /**
     * Runs at every attach, not just the first, so applyThemeSpacing must be repeatable.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyThemeSpacing()
    }

    protected fun loadImage(imageView: ImageView, url: String?) {
        ImageLoader.with(imageView).load(url).into(imageView)
    }
}
