/*
 * Maps a module's type to an icon. Both person types share one icon, and any other type, including
 * a null type, gets the default icon.
 */
package rtl2.whitelabel.core.config

import rtl2.whitelabel.core.R
import rtl2.whitelabel.core.config.configinnerclasses.Module

/** The icon a module shows in the drawers, the tab bar and the header. */
object ModuleTypesProvider {
    fun getIconResIdFor(module: Module): Int = when (module.moduleType) {
        ModuleTypes.START_PAGE -> R.drawable.ic_module_start
        ModuleTypes.PERSON_OVERVIEW, ModuleTypes.PERSON_DETAILS -> R.drawable.ic_module_person
        ModuleTypes.VIDEOS -> R.drawable.ic_module_video
        ModuleTypes.MORE -> R.drawable.ic_module_more
        else -> R.drawable.ic_module_default
    }
}
