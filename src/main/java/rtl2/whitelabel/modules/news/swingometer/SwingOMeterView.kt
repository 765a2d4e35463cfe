/*
 * Draws a swing-o-meter with two markers, one for the overall result and one for the user's own
 * value. Each marker's horizontal position is set as a constraint bias on the root layout.
 */
package rtl2.whitelabel.modules.news.swingometer

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import databinding.SwingOMeterBinding

class SwingOMeterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: SwingOMeterBinding?

    init {
        binding = SwingOMeterBinding.inflate(LayoutInflater.from(context), this, true)
        // Both markers start centred: an overall value of 0 maps to bias 0.5, and the user value
        // 0.5 is used directly as the bias.
        setOverallData(0f)
        setUserData(0.5f)
    }

    // maps a value in [-1, 1] onto a horizontal bias in [0, 1]
    fun setOverallData(value: Float) {
        binding?.let {
            // The transition has to begin before applyTo so that the bias change animates. The
            // clone copies the current constraints, so only this marker's bias changes; for
            // example, -0.5 becomes 0.25.
            TransitionManager.beginDelayedTransition(it.root)
            val set = ConstraintSet()
            set.clone(it.root)
            set.setHorizontalBias(it.overallView.id, value / 2 + 0.5f)
            set.applyTo(it.root)
        }
    }

    fun setUserData(value: Float) {
        binding?.let {
            TransitionManager.beginDelayedTransition(it.root)
            val set = ConstraintSet()
            set.clone(it.root)
            // Unlike setOverallData, this value is used as the bias without any mapping, so
            // callers pass it already in the range 0 to 1.
            set.setHorizontalBias(it.userView.id, value)
            set.applyTo(it.root)
        }
    }
}
