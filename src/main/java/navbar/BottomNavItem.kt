/*
 * Pairs a tab's module with its action. Both start as null and are set after construction.
 */
package navbar

import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.utils.SelfDestructingAction

/** A tab of the navigation bar: its module and what choosing it does. */
class BottomNavItem {
    var module: Module? = null
    var action: SelfDestructingAction? = null
}
