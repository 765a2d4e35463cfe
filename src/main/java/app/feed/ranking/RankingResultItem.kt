/*
 * Shows one ranking option as a recycler row with its image, place label and text. The row uses a
 * highlighted set of text and background colors when positionMatches is true and a plain set
 * otherwise. ItemData carries the option together with its place and match flag. The view holder
 * rebinds all of them on every bindData call, looking each view up by its id.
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
import helpers.ResourceUtils
import helpers.TextBinder
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.innernewsitem.RankingOption

class RankingResultItem(itemData: ItemData) : RecyclerItem<RankingResultItem.ItemData>(itemData) {

    companion object {
        /**
         * The colors are resolved once, when the companion is first used, and every row shares
         * them.
         */
        private val placeResultColor = ResourceUtils.getColor(R.color.ranking_place_result_color)
        private val placeResultSelectedColor = ResourceUtils.getColor(R.color.ranking_place_result_selected_color)
        private val placeResultOptionColor = ResourceUtils.getColor(R.color.ranking_place_result_option_color)
        private val placeResultOptionSelectedColor = ResourceUtils.getColor(R.color.ranking_place_result_option_selected_color)
        private val placeResultBackColor = ResourceUtils.getColor(R.color.ranking_place_result_back_color)
        private val placeResultBackSelectedColor = ResourceUtils.getColor(R.color.ranking_place_result_back_selected_color)
    }

    override val layoutId: Int get() = R.layout.rv_item_ranking_result

    override fun getViewHolder(view: View): RecyclerViewHolder<ItemData> = RankingResultViewHolder(view)

    class RankingResultViewHolder(view: View) : RecyclerViewHolder<ItemData>(view) {

        override fun bindData(data: ItemData) {
            // set colors
            if (data.positionMatches) {
                itemView.findViewById<AppCompatTextView>(ViewIds.rankingResultPlace).setTextColor(placeResultSelectedColor)
                itemView.findViewById<AppCompatTextView>(ViewIds.rankingResultOption).setTextColor(placeResultOptionSelectedColor)
                itemView.findViewById<ConstraintLayout>(ViewIds.rankingResultContainer).setBackgroundColor(placeResultBackSelectedColor)
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.rankingResultPlace).setTextColor(placeResultColor)
                itemView.findViewById<AppCompatTextView>(ViewIds.rankingResultOption).setTextColor(placeResultOptionColor)
                itemView.findViewById<ConstraintLayout>(ViewIds.rankingResultContainer).setBackgroundColor(placeResultBackColor)
            }

            // set content
            Glide.with(itemView.findViewById<ImageView>(ViewIds.rankingResultImage))
                .load(data.rankingOption.image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(ViewIds.rankingResultImage))
            // data.position is passed as the format argument of the ranking_result_place string.
            // For example, position 3 is formatted into that string as 3.
            TextBinder.bindText(itemView.findViewById<AppCompatTextView>(ViewIds.rankingResultPlace),
                ResourceUtils.getString(R.string.ranking_result_place, data.position))
            TextBinder.bindText(itemView.findViewById<AppCompatTextView>(ViewIds.rankingResultOption), data.rankingOption.text)
        }
    }

    /**
     * position and positionMatches are var, so a row's data can be changed in place and then bound
     * again.
     */
    data class ItemData(
        val rankingOption: RankingOption,
        var position: Int,
        var positionMatches: Boolean
    )
}
