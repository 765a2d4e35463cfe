package views

import android.view.View
import helpers.applyBackgroundColor

/** Binds the parts of a header. */
object NewsHeaderBinder {
    /** The coloured band behind a title. */
    fun setTitleBackground(title: View, color: Int) = title.applyBackgroundColor(color)
}
