/*
 * Inflates activity_selfiecam and looks up its views once, when the binding is constructed.
 */
package rtl2.whitelabel.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import rtl2.whitelabel.R
import rtl2.whitelabel.view.component.AvatarView

// The binding of layout activity_selfiecam, written out as no data binding generator runs here.
class SelfiecamBinding private constructor(val root: View) {

    val headerImageView: ImageView = root.findViewById(R.id.headerImageView)
    val userView: AvatarView = root.findViewById(R.id.userView)
    val footerView: View = root.findViewById(R.id.footerView)
    /**
     * Nullable, so a layout without contentLayout still binds; the three non-null lookups throw at
     * construction if their id is missing.
     */
    val contentLayout: ConstraintLayout? = root.findViewById(R.id.contentLayout)

    companion object {
        // Inflated with no parent and not attached, so the caller must attach root itself, for
        // example with setContentView.
        fun inflate(inflater: LayoutInflater) = SelfiecamBinding(inflater.inflate(R.layout.activity_selfiecam, null, false))
    }
}
