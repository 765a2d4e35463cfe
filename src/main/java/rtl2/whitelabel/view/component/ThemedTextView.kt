/*
 * Applies the main colour to link text on request only, not through ThemeRegistry.
 */
package rtl2.whitelabel.view.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import helpers.getMainColor

/** A text view that takes the app's main colour from the theme. */
class ThemedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Links in the text show in the main colour. */
    fun setThemeChangeOptions() {
        // The colour is read once, so later theme changes do not update it until this is called
        // again.
        setLinkTextColor(getMainColor())
    }
}
