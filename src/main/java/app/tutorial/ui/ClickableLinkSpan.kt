/*
 * Styles a clickable text span bold and without underline, and on tap resolves the link through
 * Navigation and hands the result to the router.
 */
package app.tutorial.ui

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.resources.Router
import navigation.Navigation

class ClickableLinkSpan(
    private val url: () -> String,
    val router: Router,
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onClick(widget: View) {
        // Resolve the link target first, then open it
        Navigation.resolve(url()) { router.navigate(it) }
    }
}
