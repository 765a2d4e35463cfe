/*
 * Short helpers for the visibility, alpha and size of views, dp conversion, null and text checks,
 * HTML text, switching a text's line limit, and posting to live data.
 */
package extensions

import android.content.res.Resources
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * visible and gone are other names for show and hide.
 */
fun View.visible() = show()

/** Shows the view at [alpha] (0 transparent, 1 opaque). */
fun View.fadeTo(alpha: Float) {
    this.alpha = alpha
}

fun View.gone() = hide()

/** Width and height in pixels; a null one keeps its current value. */
fun View.setSize(width: Int? = null, height: Int? = null) {
    // A view without layout params stays without them. Setting the params back makes the view lay
    // itself out again.
    layoutParams = layoutParams?.also { params ->
        width?.let { params.width = it }
        height?.let { params.height = it }
    }
}

/** This many dp in pixels, for the screen's density. */
val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Text made only of whitespace counts as no text.
 */
fun CharSequence?.hasText(): Boolean = !isNullOrBlank()

/**
 * Works on any value, including a nullable one.
 */
fun Any?.isNotNull() = this != null

/** The HTML of this text as styled text; null stays null. */
fun String?.formatWithHtml(): Spanned? = this?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }

/**
 * Switches between [collapsedLines] lines and the whole text; [onToggled] gets whether the text
 * was expanded before, which is whether it is collapsed now.
 */
fun TextView.toggleMaxLines(collapsedLines: Int, onToggled: (Boolean) -> Unit) {
    // A text whose limit already equals collapsedLines counts as collapsed. Any other limit counts
    // as expanded, so a view at 10 lines with collapsedLines 3 changes to 3 lines and reports
    // true.
    val wasExpanded = maxLines != collapsedLines
    maxLines = if (wasExpanded) collapsedLines else Int.MAX_VALUE
    onToggled(wasExpanded)
}

/** Posts [value], so it may be called from any thread. */
fun <T> emitLiveData(liveData: MutableLiveData<T>, value: T) = liveData.postValue(value)
