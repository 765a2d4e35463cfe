/*
 * Loads one drawable per ResultType once, when the object is first used, and stores it by ordinal.
 * Types whose resource id is 0 get no entry.
 */
package app.ralrelia.view

import android.graphics.drawable.Drawable
import android.util.SparseArray
import androidx.core.content.ContextCompat
import helpers.ResourceUtils
import result.ResultTypeDrawables
import rtl2.whitelabel.core.interactive.ResultType

object ResultDrawables {

    // drawables indexed by the ordinal of their ResultType
    private val drawables: SparseArray<Drawable>

    init {
        val sparseArray = SparseArray<Drawable>()
        ResultType.values().forEach {
            sparseArray.putDrawable(it)
        }
        drawables = sparseArray
    }

    private fun SparseArray<Drawable>.putDrawable(resultType: ResultType) {
        val resId = ResultTypeDrawables.getDrawableRes(resultType)
        if (resId != 0) {
            put(resultType.ordinal, ContextCompat.getDrawable(ResourceUtils.getContext(), resId))
        }
    }

    /**
     * Returns null for types that have no stored drawable.
     */
    fun getDrawable(resultType: ResultType): Drawable? {
        return drawables.get(resultType.ordinal)
    }
}
