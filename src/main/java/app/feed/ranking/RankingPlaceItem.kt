/*
 * Shows one numbered slot of a ranking the user fills, with the chosen option's image and an
 * optional remove button. Slot colours are read once into the companion and shared by every
 * holder. bindData styles the row from PlaceItemData. A remove click reports the option, clears it
 * and rebinds. update takes either a full PlaceItemData to rebind or the Int -1.
 */
package app.feed.ranking

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import de.rtl2apps.koeln50667.R
import helpers.ProgressBars
import helpers.ResourceUtils
import helpers.TextBinder
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.innernewsitem.RankingOption

class RankingPlaceItem(
    placeItemData: PlaceItemData,
    private val removeItemListener: ((RankingOption) -> Unit)?
): RecyclerItem<PlaceItemData>(placeItemData) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_ranking_place
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<PlaceItemData> {
        return RankingPlaceViewHolder(view, removeItemListener)
    }

    companion object RankingPlaceCompanion {
        /**
         * These are read once when the companion is initialised, so every later bind uses these
         * same values.
         */
        private val placeColor = ResourceUtils.getColor(R.color.ranking_place_color)
        private val selectedPlaceColor = ResourceUtils.getColor(R.color.ranking_place_selected_color)
        private val placeBackColor = ResourceUtils.getColor(R.color.ranking_place_back_color)
        private val selectedPlaceBackColor = ResourceUtils.getColor(R.color.ranking_place_back_selected_color)
    }

    class RankingPlaceViewHolder(
        view: View,
        removeItemListener: ((RankingOption) -> Unit)?
    ): RecyclerViewHolder<PlaceItemData>(view) {

        init {
            itemView.findViewById<ImageView>(ViewIds.ivRemoveBtn).setOnClickListener {
                onRemoveClick(this, removeItemListener, it)
            }
        }

        private fun onRemoveClick(
            holder: RankingPlaceViewHolder,
            removeItemListener: ((RankingOption) -> Unit)?,
            itemView: View
        ) {
            // Nothing happens for an empty slot. The listener sees the option before it is
            // cleared. The option is then nulled on holder.data itself, a mutable PlaceItemData,
            // and the row is rebound so it shows the empty style without waiting for the adapter.
            holder.data?.option?.let {
                removeItemListener?.invoke(it)

                holder.data?.option = null

                holder.data?.let { bindData(it) }
            }
        }

        override fun bindData(data: PlaceItemData) {
            // data.position is formatted into the ranking_place string resource, so slot 3 shows
            // that template with 3 filled in.
            itemView.findViewById<AppCompatTextView>(ViewIds.placeTv).text = ResourceUtils.getString(R.string.ranking_place, data.position)

            // Both branches set image visibility, text colour and background tint, because a
            // recycled holder may still carry the other state from its previous slot.
            if (data.option != null) {
                val imageView = itemView.findViewById<ImageView>(ViewIds.ivPlace)

                Glide.with(imageView)
                    .load(data.option?.image)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)

                ProgressBars.setVisible(itemView.findViewById<ImageView>(ViewIds.ivPlace))

                itemView.findViewById<AppCompatTextView>(ViewIds.placeTv).setTextColor(selectedPlaceColor)
                itemView.findViewById<ConstraintLayout>(ViewIds.placeContainer).background.setTint(selectedPlaceBackColor)
            } else {
                ProgressBars.setInvisible(itemView.findViewById<ImageView>(ViewIds.ivPlace))

                itemView.findViewById<AppCompatTextView>(ViewIds.placeTv).setTextColor(placeColor)
                itemView.findViewById<ConstraintLayout>(ViewIds.placeContainer).background.setTint(placeBackColor)
            }

            if (data.showRemoveBtn) {
                ProgressBars.setVisible(itemView.findViewById<ImageView>(ViewIds.ivRemoveBtn))
            } else {
                ProgressBars.setGone(itemView.findViewById<ImageView>(ViewIds.ivRemoveBtn))
            }
        }

        override fun update(payload: Any) {
            super.update(payload)

            // For the -1 payload, the label is rebuilt from the holder's current data and falls
            // back to position 0 when data is null. Any other payload does nothing beyond the
            // super call.
            if (payload is PlaceItemData) {
                bindData(payload)
            } else if (payload is Int && payload == -1) {
                // payload -1 only refreshes the place label
                TextBinder.bindText(itemView.findViewById<AppCompatTextView>(ViewIds.placeTv), ResourceUtils.getString(R.string.ranking_place, data?.position ?: 0))
            }
        }
    }
}
