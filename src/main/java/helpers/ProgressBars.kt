/*
 * Ignores null views. Hiding uses GONE, so the view gives up its space.
 */
package helpers

import android.view.View

/** Shows and hides views. */
object ProgressBars {
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }
}
