/*
 * Inflates view_swing_o_meter and looks up its two views once, so callers reach them through
 * fields instead of repeated lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import de.rtl2apps.koeln50667.R

// The binding of layout view_swing_o_meter, written out as no data binding generator runs here.
class SwingOMeterBinding private constructor(val root: ConstraintLayout) {

    val overallView: View = root.findViewById(R.id.overallView)
    val userView: View = root.findViewById(R.id.userView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SwingOMeterBinding {
            val root = inflater.inflate(R.layout.view_swing_o_meter, parent, false) as ConstraintLayout
            // Inflating unattached and adding by hand keeps the ConstraintLayout root for the
            // cast; with a null parent nothing is attached.
            if (attachToParent) parent?.addView(root)
            return SwingOMeterBinding(root)
        }
    }
}
