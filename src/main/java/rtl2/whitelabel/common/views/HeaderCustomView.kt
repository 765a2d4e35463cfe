/*
 * Inflates the header layout into itself and wires both burger clicks once in init. Each click
 * runs the action stored at that moment, so an action can be replaced without registering again,
 * and a click before any action is set does nothing. The visibility setters use GONE, so a hidden
 * item frees its space. The logo, back and close views are looked up on every call instead of
 * being kept.
 */
package rtl2.whitelabel.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.utils.SelfDestructingAction

/**
 * The app's header: the left burger, the logo, back and close buttons and the right burger.
 */
class HeaderCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val leftBurger: TextView
    private val rightBurger: View
    private var leftBurgerAction: SelfDestructingAction? = null
    private var rightBurgerAction: SelfDestructingAction? = null

    init {
        inflate(context, R.layout.view_header_custom, this)
        leftBurger = findViewById(R.id.headerLeftBurger)
        rightBurger = findViewById(R.id.headerRightBurger)
        leftBurger.setOnClickListener { leftBurgerAction?.invoke() }
        rightBurger.setOnClickListener { rightBurgerAction?.invoke() }
    }

    fun setLeftBurgerAction(action: SelfDestructingAction) {
        leftBurgerAction = action
    }

    /** The right burger shows once it has something to open. */
    fun setRightBurgerAction(action: SelfDestructingAction) {
        rightBurgerAction = action
        // Nothing in this class hides the right burger again after an action is set.
        rightBurger.visibility = View.VISIBLE
    }

    fun setLeftBurgerIcon(resId: Int) {
        // Only the left slot gets an icon, and 0 leaves the other sides empty.
        leftBurger.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
    }

    fun setLeftBurgerVisible(visible: Boolean) = show(leftBurger, visible)

    fun setLogoVisible(visible: Boolean) = show(findViewById(R.id.headerLogo), visible)

    fun setBackButtonVisible(visible: Boolean) = show(findViewById(R.id.headerBack), visible)

    fun setCloseButtonVisible(visible: Boolean) = show(findViewById(R.id.headerClose), visible)

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
