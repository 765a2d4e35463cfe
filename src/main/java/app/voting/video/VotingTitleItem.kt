/*
 * Shows the vote question string as a title row. The background colour is the same for every
 * holder, so it is set once when the holder is created, and bindData only swaps the text.
 */
package app.voting.video

import android.view.View
import androidx.core.content.ContextCompat
import de.rtl2apps.koeln50667.R
import android.widget.TextView
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import helpers.applyBackgroundColor

class VotingTitleItem(votingQuestion: String) : RecyclerItem<String>(votingQuestion) {

    private class VotingTitleViewHolder(view: View) :
        RecyclerViewHolder<String>(view) {
        private val tvVoteTitle: TextView = view.findViewById(R.id.tvVoteTitle)

        init {
            tvVoteTitle.applyBackgroundColor(
                ContextCompat.getColor(context, R.color.voting_title_background_color)
            )
        }

        override fun bindData(data: String) {
            tvVoteTitle.text = data
        }

    }

    override fun getViewHolder(view: View): RecyclerViewHolder<String> {
        return VotingTitleViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.rv_item_vote_title
    }

}
