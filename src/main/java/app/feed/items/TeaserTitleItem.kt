/*
 * Shows a section title in a recycler list, with an arrow when a More link exists. The title, More
 * link and click action are bundled into a TeaserTitleData held by the base item. The inner holder
 * reads that data back when binding and on click.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import de.rtl2apps.koeln50667.R

import extensions.hide
import extensions.show

import app.resources.ViewIds

import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.start.data.More

class TeaserTitleItem(
    private val title: String,
    teaserMore: More?,
    clickAction: (() -> Unit)?
) : RecyclerItem<TeaserTitleData>(TeaserTitleData(title, teaserMore, clickAction)) {

    override fun getLayoutId(): Int = R.layout.rv_item_teaser_title

    override fun getViewHolder(view: View): RecyclerViewHolder<TeaserTitleData> {
        return TeaserTitleViewHolder(view)
    }

    inner class TeaserTitleViewHolder(view: View) : RecyclerViewHolder<TeaserTitleData>(view) {
        init {
            itemView.setOnClickListener {
                onItemClick(this, it)
            }
        }

        // Only titles that lead to more content react to clicks
        private fun onItemClick(holder: TeaserTitleViewHolder, view: View) {
            // If no data is bound yet, the click is ignored.
            holder.data?.let {
                if(it.teaserMore != null) {
                    it.clickAction?.invoke()
                }
            }
        }

        override fun bindData(data: TeaserTitleData) {
            val titleArrow = itemView.findViewById<ImageView>(ViewIds.teaserTitleIvArrow)
            // This uses the same teaserMore check as the click handler, so only titles that show
            // the arrow can run the action.
            if (data.teaserMore == null) {
                titleArrow.hide()
            } else {
                titleArrow.show()
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.teaserTitleTv).text = data.title
        }
    }

}
