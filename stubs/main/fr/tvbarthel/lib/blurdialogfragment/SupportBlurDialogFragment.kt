// Stand-in for the blur dialog library (fr.tvbarthel.lib:blurdialogfragment), which no registry serves: a plain
// DialogFragment that draws no blur behind the dialog; it keeps the two settings its subclasses override.
package fr.tvbarthel.lib.blurdialogfragment

import androidx.fragment.app.DialogFragment

open class SupportBlurDialogFragment : DialogFragment() {

    protected open fun isActionBarBlurred(): Boolean = false

    protected open fun isRenderScriptEnable(): Boolean = false
}
