/*
 * Colours views with the main colour resource or with a given colour, either as the background or
 * as a tint on it.
 */
package helpers

import android.content.res.ColorStateList
import android.view.View
import de.rtl2apps.koeln50667.R

/** The app's main colour. */
fun getMainColor(): Int = ResourceUtils.getColor(R.color.main_color)

fun View.applyThemeBackground() = setBackgroundColor(getMainColor())

fun View.applyBackgroundColor(color: Int) = setBackgroundColor(color)

/**
 * Tints the existing background instead of replacing it.
 */
fun View.tintBackground(color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}
