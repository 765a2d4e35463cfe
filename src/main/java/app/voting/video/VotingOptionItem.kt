/*
 * Shows one selectable answer in a vote, with the option's image, its name and a selection marker.
 * A click flips isSelected on the option object itself, redraws the selection and then passes the
 * option to the item's optionSelectListener, so the listener already sees the new state. bindData
 * draws from the same flag, so a later rebind shows the toggled state too.
 */
package app.voting.video

import android.view.View
import androidx.core.content.ContextCompat
import de.rtl2apps.koeln50667.R
import android.widget.ImageView
import android.widget.TextView
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.utils.loadImage
import rtl2.whitelabel.utils.setImageSelected

class VotingOptionItem(
    votingOption: VotingOptionItemData,
) : RecyclerItem<VotingOptionItemData>(votingOption) {

    private class VotingOptionViewHolder(view: View) :
        RecyclerViewHolder<VotingOptionItemData>(view) {
        private val ivOptionImage: ImageView = view.findViewById(R.id.ivOptionImage)
        private val tvOptionName: TextView = view.findViewById(R.id.tvOptionName)
        private val ivOptionSelected: ImageView = view.findViewById(R.id.ivOptionSelected)

        init {
            // The listener is set once per holder and reads data at click time, so it acts on
            // whichever option the recycled holder currently shows.
            itemView.setOnClickListener {
                data?.let {
                    val votingOption = it.votingOption
                    // Clicks are ignored while userCanVote returns false, so the flag, the view
                    // and the listener stay unchanged.
                    if (null != votingOption && votingOption.userCanVote()) {
                        val selected = votingOption.isSelected
                        // The flag is flipped on the shared option object before the listener
                        // runs, and it is not undone if the listener fails.
                        votingOption.isSelected = !selected
                        updateSelection(!selected)
                        // The listener is optional; without one the toggle still happens and is
                        // only drawn.
                        data?.optionSelectListener?.invoke(votingOption)
                    }
                }
            }
        }

        override fun bindData(data: VotingOptionItemData) {
            val votingOption = data.votingOption
            ivOptionImage.loadImage(votingOption.image)
            tvOptionName.text = votingOption.name
            updateSelection(votingOption.isSelected)
        }

        /**
         * The text colour and the marker image both follow this one flag. Clicks and binds draw
         * through this method, so the two cannot disagree.
         */
        private fun updateSelection(isVoteSelected: Boolean) {
            tvOptionName.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isVoteSelected) R.color.voting_selection_selected_text_color
                    else R.color.voting_selection_text_color
                )
            )
            setImageSelected(isVoteSelected, ivOptionSelected)
        }

    }

    override fun getViewHolder(view: View): RecyclerViewHolder<VotingOptionItemData> {
        return VotingOptionViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.rv_item_vote_option
    }

}
