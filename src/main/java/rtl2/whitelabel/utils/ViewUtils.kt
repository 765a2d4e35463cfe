/*
 * Small view helpers: showing and hiding several views at once, changing single margins, tinting
 * with the main colour, detaching from a parent and closing the keyboard.
 */
package rtl2.whitelabel.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import helpers.getMainColor
import helpers.tintBackground

object ViewUtils {
    /**
     * Hidden means GONE, so the views also give up their space in the layout.
     */
    fun setVisible(visible: Boolean, vararg views: View?) = setVisibility(if (visible) View.VISIBLE else View.GONE, *views)

    fun setVisibility(visibility: Int, vararg views: View?) {
        // Null entries in the vararg are skipped.
        views.forEach { it?.visibility = visibility }
    }

    /** Margins in pixels; -1 keeps that margin. */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) = setMarginsAt(view, left, top, right, bottom)

    /** Margins in pixels; -1 keeps that margin. */
    fun setMarginsAt(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // -1 cannot be set as a real margin through these methods. A view whose layout params
            // have no margins is left unchanged.
            it.setMargins(left.takeIf { m -> m != -1 } ?: it.leftMargin, top.takeIf { m -> m != -1 } ?: it.topMargin,
                right.takeIf { m -> m != -1 } ?: it.rightMargin, bottom.takeIf { m -> m != -1 } ?: it.bottomMargin)
            // Assigning the params back makes the view lay itself out again with the new margins.
            view.layoutParams = it
        }
    }

    /** Tints [view]'s background in the app's main colour. */
    fun applyThemeTint(view: View) = view.tintBackground(getMainColor())

    /** Takes [view] out of its parent, so that it can be added elsewhere. */
    fun detach(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Closes the soft keyboard, so that it does not cover a dialog about to open. */
    fun prepareForDialog(activity: Activity) {
        // Without a focused view there is no window token, so the keyboard is left alone.
        activity.currentFocus?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
