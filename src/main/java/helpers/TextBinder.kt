/*
 * Sets a text view's text and hides the view when there is no text.
 */
package helpers

import android.view.View
import android.widget.TextView

object TextBinder {
    /** Shows [text] in [textView]; without a text the view is hidden. */
    fun bindText(textView: TextView?, text: CharSequence?) {
        textView?.text = text
        // Empty text hides the view, but text made only of whitespace stays shown.
        textView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/**
 * The extension form of TextBinder.bindText.
 */
fun TextView.bindText(text: CharSequence?) = TextBinder.bindText(this, text)
