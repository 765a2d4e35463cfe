/*
 * Passes a touch to the text's movement method only when it lands on a clickable span. Any other
 * touch returns false, so the TextView's own handling and its parents get it.
 */
package rtl2.whitelabel.utils

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/** A text's links take their taps; any other tap goes on to the row around the text. */
class ClipTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Views that are not TextViews, or whose text is not Spannable, are left untouched.
        val textView = view as? TextView ?: return false
        val text = textView.text as? Spannable ?: return false
        // The touch position becomes a character offset, and only spans covering that character
        // count.
        val offset = textView.getOffsetForPosition(event.x, event.y)
        if (text.getSpans(offset, offset, ClickableSpan::class.java).isEmpty()) return false
        // With no movement method the touch is not consumed.
        return textView.movementMethod?.onTouchEvent(textView, text, event) ?: false
    }
}
