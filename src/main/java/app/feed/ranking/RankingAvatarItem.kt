/*
 * Shows one selectable ranking option as a fixed-size tile with text and image. The item carries
 * the tile width, height and an optional selection callback into its holder. init sizes the parent
 * container once and attaches the click handler, and bindData fills the option text and loads its
 * image with Glide. A tap hands the holder's current data to the callback, so a recycled holder
 * reports whichever option it was last bound to.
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
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.innernewsitem.RankingOption

class RankingAvatarItem(
    rankingOption: RankingOption,
    private val itemWidth: Float,
    private val itemHeight: Float,
    private val optionSelectListener: ((RankingOption) -> Unit)?
): RecyclerItem<RankingOption>(rankingOption) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_ranking_avatar
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<RankingOption> {
        return RankingAvatarViewHolder(view, itemWidth, itemHeight, optionSelectListener)
    }

    class RankingAvatarViewHolder(
        view: View,
        itemWidth: Float,
        itemHeight: Float,
        optionSelectListener: ((RankingOption) -> Unit)?
    ): RecyclerViewHolder<RankingOption>(view) {

        init {
            // The Float sizes are truncated by toInt, so a width of 120.9f is passed on as 120.
            ProgressBars.setSize(itemView.findViewById(ViewIds.parentContainer), itemWidth.toInt(), itemHeight.toInt())
            itemView.findViewById<ConstraintLayout>(ViewIds.parentContainer).setOnClickListener {
                onItemClick(optionSelectListener, this, it)
            }
        }

        override fun bindData(data: RankingOption) {
            itemView.findViewById<AppCompatTextView>(ViewIds.optionTextTv).text = data.text

            val imageView = itemView.findViewById<ImageView>(ViewIds.optionImageIv)
            // No placeholder or error drawable is set here, so a failed image load leaves no
            // fallback image in this view.
            Glide.with(imageView)
                .load(data.image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }

        private fun onItemClick(
            optionSelectListener: ((RankingOption) -> Unit)?,
            holder: RankingAvatarViewHolder,
            itemView: View
        ) {
            optionSelectListener?.invoke(holder.data)
        }
    }
}
