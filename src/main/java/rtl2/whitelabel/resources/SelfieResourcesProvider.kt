/*
 * Supplies the selfie cam's control colours and button background. The methods are open, so a
 * subclass can swap any of them, and by default both icons take the app's main colour.
 */
package rtl2.whitelabel.resources

import android.graphics.drawable.Drawable
import helpers.ResourceUtils
import helpers.getMainColor
import rtl2.whitelabel.R

/** The colours and pictures of the selfie cam's controls. */
open class SelfieResourcesProvider {
    open fun saveIconTint(): Int = getMainColor()

    open fun shareIconTint(): Int = getMainColor()

    open fun buttonBackground(): Drawable? = ResourceUtils.getDrawable(R.drawable.bg_selfie_button)
}
