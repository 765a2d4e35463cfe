/*
 * Pads every item on the left and right by 8 dp, converted to pixels for each item.
 */
package rtl2.whitelabel.common.recyclerv2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space between the items of a horizontal list: 8 dp on either side of each. */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // At density 2.0 this gives 16 px per side, so neighbouring items sit 32 px apart; toInt
        // drops fractions.
        val space = (8 * view.resources.displayMetrics.density).toInt()
        outRect.set(space, 0, space, 0)
    }
}
