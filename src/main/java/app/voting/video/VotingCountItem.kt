/*
 * Shows a voting model's current vote count as a recycler row. The holder does not read the count
 * from the model but looks it up in VotingRepository by the model's id. A full bind and a Boolean
 * payload update both go through renderVoteCount, so a partial refresh re-reads the repository
 * instead of rebinding the row.
 */
package app.voting.video

import android.view.View
import de.rtl2apps.koeln50667.R
import android.widget.TextView
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.voting.data.VotingModel
import extensions.hide
import extensions.show

class VotingCountItem(
    votingModel: VotingModel,
) : RecyclerItem<VotingModel>(votingModel) {

    private class VotingCountViewHolder(view: View) :
        RecyclerViewHolder<VotingModel>(view) {
        private val tvVoteCountText: TextView = view.findViewById(R.id.tvVoteCountText)
        private val tvVoteCount: TextView = view.findViewById(R.id.tvVoteCount)

        private fun renderVoteCount(votingModel: VotingModel) {
            // When the repository has no count for this id, neither view is touched, so a recycled
            // holder keeps the text and visibility it last showed.
            VotingRepository.getVotesCount(votingModel.id)?.let {
                // A negative initial count hides the label; the count stays visible.
                if (it.initialVotingCount >= 0) {
                    // Both views are shown explicitly because a recycled holder may have hidden
                    // the label for an earlier model.
                    tvVoteCountText.show()
                    tvVoteCount.show()

                    tvVoteCountText.text =
                        context.getString(R.string.voting_number_of_votes)
                    tvVoteCount.text = it.votesCount.toString()
                } else {
                    tvVoteCount.show()
                    tvVoteCountText.hide()
                    tvVoteCount.text = it.votesCount.toString()
                }
            }
        }

        override fun update(payload: Any) {
            // Only a Boolean payload triggers a re-render, and its value is ignored; any other
            // payload type leaves the row unchanged.
            if (payload is Boolean) {
                // Re-renders from the holder's current data and does nothing when it is null.
                data?.let { renderVoteCount(it) }
            }
        }

        override fun bindData(data: VotingModel) {
            renderVoteCount(data)
        }

    }

    override fun getViewHolder(view: View): RecyclerViewHolder<VotingModel> {
        return VotingCountViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.rv_item_vote_count
    }

}
