package rtl2.whitelabel.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

object ViewUtils {
    fun setVisible(visible: Boolean, vararg views: View?) = setVisibility(if (visible) View.VISIBLE else View.GONE, *views)

    fun setVisibility(visibility: Int, vararg views: View?) {
        views.forEach { it?.visibility = visibility }
    }

    /** Margins in pixels. */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(left, top, right, bottom)
            view.layoutParams = it
        }
    }

    /** Closes the soft keyboard, so that it does not cover a dialog about to open. */
    fun prepareForDialog(activity: Activity) {
        activity.currentFocus?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
