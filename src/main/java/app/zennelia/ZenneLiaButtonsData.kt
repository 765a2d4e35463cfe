/*
 * Holds the state and label of the previous and next buttons. Equality and hashing cover all four
 * mutable properties.
 */
package app.zennelia

import de.rtl2apps.koeln50667.R
import utils.asString

/**
 * By default previous is hidden and next is enabled. Both labels are resolved through asString
 * each time an instance is built without them.
 */
data class ZenneLiaButtonsData(
    var prevButtonState: ButtonState? = ButtonState.HIDDEN,
    var nextButtonState: ButtonState? = ButtonState.ENABLED,
    var prevButtonText: String = R.string.power_poll_navigation_prev_button.asString(),
    var nextButtonText: String = R.string.power_poll_navigation_next_button.asString(),
) {
    enum class ButtonState {
        ENABLED,
        DISABLED,
        HIDDEN
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ZenneLiaButtonsData

        if (prevButtonState != other.prevButtonState) return false
        if (nextButtonState != other.nextButtonState) return false
        if (prevButtonText != other.prevButtonText) return false
        if (nextButtonText != other.nextButtonText) return false

        return true
    }

    /**
     * A null state hashes as 0. Every property is a var, so changing one changes the hash, and
     * instances must not be mutated while held in hashed collections.
     */
    override fun hashCode(): Int {
        var result = prevButtonState?.hashCode() ?: 0
        result = 31 * result + (nextButtonState?.hashCode() ?: 0)
        result = 31 * result + prevButtonText.hashCode()
        result = 31 * result + nextButtonText.hashCode()
        return result
    }
}
