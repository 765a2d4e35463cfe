/*
 * Adds a static text row to the ranking result list. Its data is always false, and it binds
 * through the shared TextViewHolder using its own layout.
 */
package app.feed.ranking

import android.view.View
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.common.recyclerv2.TextViewHolder

class RankingTextItem : RecyclerItem<Boolean>(false) {

    override val layoutId: Int get() = R.layout.rv_item_ranking_result_text

    override fun getViewHolder(view: View): RecyclerViewHolder<Boolean> = TextViewHolder<Boolean>(view)
}
