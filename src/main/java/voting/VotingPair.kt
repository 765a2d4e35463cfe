/*
 * Holds at most one left-column option and one right-column option. add fills the slot for the
 * option's column only if that slot is empty, so a second left option fails. clear empties both
 * slots.
 */
package voting

import rtl2.whitelabel.core.voting.data.VotingOption

/**
 * One pair of paired voting: an option of the left column and one of the right.
 */
class VotingPair {
    private var first: VotingOption? = null
    private var second: VotingOption? = null

    /** True once both options are chosen. */
    val isVoted: Boolean
        get() = first != null && second != null

    fun firstOption(): VotingOption? = first

    fun secondOption(): VotingOption? = second

    /**
     * Takes the option as this pair's choice of its column.
     * @return false when the pair already holds an option of that column
     */
    fun add(option: VotingOption): Boolean {
        when {
            // Left is checked first. An option flagged for both columns takes the first slot while
            // it is empty, and otherwise the second.
            option.isLeftColumn && first == null -> first = option
            option.isRightColumn && second == null -> second = option
            else -> return false
        }
        return true
    }

    fun clear() {
        first = null
        second = null
    }
}
