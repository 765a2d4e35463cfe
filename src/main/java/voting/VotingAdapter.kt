/*
 * Holds the rows of list voting and two flags. clicksEnabled is read by an item touch listener
 * that intercepts every touch while the flag is false, so no row gets a click. voteAllowed is sent
 * to all rows as the payload of a range change. The listener is added when the adapter attaches to
 * a RecyclerView and removed on detach.
 */
package voting

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.voting.video.VideoVotingOptionItemData
import app.voting.video.VotingOptionItemData
import rtl2.whitelabel.common.recyclerv2.PageAdapter
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.voting.data.VotingOption

/**
 * The rows of list voting. While clicks are disabled, touches on the list are swallowed.
 */
class VotingAdapter : PageAdapter() {
    private var clicksEnabled = true
    private var voteAllowed = true

    private val touchBlocker = object : RecyclerView.SimpleOnItemTouchListener() {
        // Returning true intercepts the gesture before any row sees it. Because the flag is read
        // per touch, setClicksEnabled needs no redraw.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = !clicksEnabled
    }

    fun setClicksEnabled(enabled: Boolean) {
        clicksEnabled = enabled
    }

    fun setVoteAllowed(allowed: Boolean?) {
        // A null value counts as not allowed.
        voteAllowed = allowed == true
        refreshItems()
    }

    fun updateOption(option: VotingOption) {
        // Rows are matched by option id, so an updated copy of an option still finds its row. An
        // unknown id changes nothing.
        val position = items.indexOfFirst { optionOf(it)?.id == option.id }
        if (position >= 0) notifyItemChanged(position)
    }

    /** The rows get whether voting is allowed: the vote buttons follow it and the count is read again. */
    fun refreshItems() {
        notifyItemRangeChanged(0, itemCount, voteAllowed)
    }

    fun selectedCount() = items.count { optionOf(it)?.isSelected == true }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(touchBlocker)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnItemTouchListener(touchBlocker)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun optionOf(item: RecyclerItem<*>): VotingOption? = when (val data = item.data) {
        is VotingOptionItemData -> data.votingOption
        is VideoVotingOptionItemData -> data.votingOption
        else -> null
    }
}
