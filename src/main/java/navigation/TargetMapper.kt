/*
 * Turns a config module into a MAIN navigation event whose screen is the DialogCategory named like
 * the module's type, or BLANK otherwise.
 */
package navigation

import rtl2.whitelabel.core.config.configinnerclasses.Module

object TargetMapper {
    /** A module opens the screen of its type; a type that names no screen opens a blank one. */
    fun fromModule(module: Module): NavigationEvent = NavigationEvent(
        ActionType.MAIN,
        DialogCategory.values().firstOrNull { it.name == module.moduleType?.name } ?: DialogCategory.BLANK,
        module
    )
}
