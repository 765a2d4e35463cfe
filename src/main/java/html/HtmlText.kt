/*
 * Makes links in a text view respond to taps. It does not turn HTML into styled text itself.
 */
package html

import android.text.method.LinkMovementMethod
import android.widget.TextView

/** Links in the view's HTML text open when tapped. */
fun TextView.setupHtmlText() {
    movementMethod = LinkMovementMethod.getInstance()
}
