/*
 * Pads a view's top by the height of the status bar each time new insets arrive.
 */
package helpers

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

object InsetsUtils {
    /** Keeps the view's content clear of the status bar. */
    fun applyInsets(view: View) {
        // Replaces any earlier insets listener on the view. The other sides of the padding stay as
        // they are.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            // Returns the insets unconsumed, so child views still receive them.
            insets
        }
    }
}
