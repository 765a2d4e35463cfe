/*
 * Keeps the pages of paired voting as RecyclerItems and finds the pairs among them by their data.
 * voteFor places an option into the first unfinished pair and redraws that page. reopenCouple
 * empties a pair and redraws it, so voteFor fills it next if it comes before the other open pairs.
 */
package voting

import rtl2.whitelabel.common.recyclerv2.PageAdapter
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.voting.data.VotingOption

/**
 * The pages of paired voting. Options fill the first pair that is not chosen yet.
 */
class CouplesAdapter : PageAdapter() {

    fun clear() {
        items = emptyList()
    }

    fun setPages(pages: List<RecyclerItem<*>>) {
        items = pages
    }

    /** Puts the couple back to be chosen again: its options are taken out of it. */
    fun reopenCouple(couple: VotingPair) {
        couple.clear()
        // The page is found by identity, since VotingPair does not override equals.
        notifyItemChanged(items.indexOfFirst { it.data === couple })
    }

    /**
     * @return false when no pair is open or the open pair holds an option of that column already
     */
    fun voteFor(option: VotingOption, onCoupleVoted: () -> Unit): Boolean {
        val couple = couples().firstOrNull { !it.isVoted } ?: return false
        if (!couple.add(option)) return false
        notifyItemChanged(items.indexOfFirst { it.data === couple })
        // onCoupleVoted fires only for the option that completes the pair, for example the right
        // option after the left one.
        if (couple.isVoted) onCoupleVoted()
        return true
    }

    /** True once every pair is chosen. */
    fun allCouplesVoted(): Boolean = couples().all { it.isVoted }

    private fun couples() = items.mapNotNull { it.data as? VotingPair }
}
