/*
 * Sizes and pins a player view inside its nearest ConstraintLayout ancestor. The public method
 * finds that ancestor, then the private one builds a fresh ConstraintSet anchored to the parent's
 * top and start, lets the optional custom callback adjust it, and applies it.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import android.view.View
import android.view.ViewParent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

data class SxLayoutConfiguration(
    val width: Int = ConstraintLayout.LayoutParams.MATCH_PARENT,
    val height: Int = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
    val orientation: SxOrientation = SxOrientation.HORIZONTAL,
    val dimensionRatio: String? = null,
    val custom: ((ConstraintSet, Int) -> Unit)? = null
) {

    private fun applyLayoutConfigurationToConstraintLayout(parent: ConstraintLayout, playerViewId: Int) {
        parent.setConstraintSet(null)
        val constraintSet = ConstraintSet()
        constraintSet.constrainWidth(playerViewId, width)
        constraintSet.constrainHeight(playerViewId, height)
        // An explicit ratio wins; with null and VERTICAL this yields "W,9:16".
        constraintSet.setDimensionRatio(playerViewId, dimensionRatio ?: orientation.dimensionRatio)
        constraintSet.connect(
            playerViewId,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            playerViewId,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        // Runs after the defaults and before applyTo, so it can override any of them.
        custom?.let { it(constraintSet, playerViewId) }
        constraintSet.applyTo(parent)
    }

    fun applyLayoutConfigurationToPlayerView(playerView: View) {
        // Walks up the view hierarchy looking for the nearest ConstraintLayout ancestor.
        @Suppress("MagicNumber")
        for (ix in 0..10) {
            // Each pass restarts at the direct parent and climbs ix more levels, so at most eleven
            // ancestors are checked.
            var parent: ViewParent? = playerView.parent
            repeat(ix) { parent = parent?.parent }
            (parent as? ConstraintLayout)?.let {
                applyLayoutConfigurationToConstraintLayout(it, playerView.id)
                return@applyLayoutConfigurationToPlayerView
            }
        }
        // Reached when none of those ancestors is a ConstraintLayout, or the chain ends early.
        throw UnsupportedOperationException("Parent of View has to be a Constraint Layout.")
    }

    enum class SxOrientation(val dimensionRatio: String) {
        HORIZONTAL("H,16:9"), VERTICAL("W,9:16")
    }
}
