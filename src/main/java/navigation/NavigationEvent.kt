/*
 * Carries a request for a screen through navigation: the action, the target category and a
 * payload. It also carries the parent module id that a tab screen sets.
 */
package navigation

import java.io.Serializable
import rtl2.whitelabel.core.config.configinnerclasses.Module

/**
 * A request to show the screen of [dialogCategory]. A tab screen applies its module id as parent,
 * so the navigation bar keeps that tab selected.
 */
class NavigationEvent @JvmOverloads constructor(
    private var actionType: ActionType,
    val dialogCategory: DialogCategory?,
    var payload: Any? = null
) : Serializable {
    var moduleId: String? = null
        private set

    /**
     * Uses the id of a Module payload first, then the lowercased category name, then empty text.
     * For example, a VOTING event without a module gives "voting".
     */
    val screenName: String
        get() = (payload as? Module)?.id ?: dialogCategory?.name?.lowercase() ?: ""

    /**
     * The action type is private and can only be changed through applyActionType.
     */
    fun actionType() = actionType

    fun actionSource() = dialogCategory

    fun payload() = payload

    /**
     * A null parentId clears the module id set earlier.
     */
    fun applyParentId(parentId: String?) {
        moduleId = parentId
    }

    fun applyActionType(actionType: ActionType) {
        this.actionType = actionType
    }

    /**
     * Replaces any earlier payload, which also changes screenName to the module's id.
     */
    fun applyModule(module: Module) {
        payload = module
    }
}
