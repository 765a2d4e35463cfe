/*
 * Converts dp to pixels with the app's display density, and checks text and URLs.
 */
package helpers

import android.webkit.URLUtil

object DimensionConverter {
    fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /**
     * For example, 8 dp at density 2.5 gives 20.0. dp() cuts 20.5 down to 20.
     */
    fun dpToPx(dp: Int): Float = dp * ResourceUtils.getContext().resources.displayMetrics.density

    /** [dp] in whole pixels. */
    fun dp(dp: Int): Int = dpToPx(dp).toInt()

    fun isValidUrl(url: String): Boolean = URLUtil.isValidUrl(url)
}
