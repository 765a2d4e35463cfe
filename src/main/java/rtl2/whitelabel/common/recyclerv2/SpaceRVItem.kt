package rtl2.whitelabel.common.recyclerv2

import android.graphics.Color
import android.view.View
import androidx.core.util.Pair
import de.rtl2apps.koeln50667.R
import extensions.dp
import extensions.setSize

/**
 * Creates a space item.
 *
 * @param sizeInDp size in DP
 * @param backColor background color of the item, optional. Will not apply if
 * used default value for back color.
 */
class SpaceRVItem(private val sizeInDp: Int, backColor: Int = Color.WHITE) :
    RecyclerItem<Pair<Int, Int>>(Pair(sizeInDp, backColor)) {

    override fun getViewHolder(view: View) = SpaceViewHolder(view)

    override fun getLayoutId() = R.layout.rv_item_horizontal_space

    /**
     * The height is set in init from the item that created this holder, and again on each bind
     * from the bound item.
     */
    inner class SpaceViewHolder(containerView: View) : RecyclerViewHolder<Pair<Int, Int>>(containerView) {
        init {
            itemView.findViewById<View>(R.id.root).setSize(height = sizeInDp.dp.toInt())
        }

        override fun bindData(data: Pair<Int, Int>) {
            itemView.findViewById<View>(R.id.root).setSize(height = data.first.dp.toInt())
            data.second?.let {
                // White is the default, so it is never applied, even when passed explicitly. The
                // layout's own background (none) shows instead.
                if (it != Color.WHITE) {
                    itemView.setBackgroundColor(it)
                } else {
                    itemView.background = null
                }
            }
        }
    }
}
