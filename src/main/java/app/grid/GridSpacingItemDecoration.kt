package app.grid

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Only supports GridLayoutManager
 */
class GridSpacingItemDecoration(
    private val sideSpacing: Int,
    middleSpacing: Int) : RecyclerView.ItemDecoration(){

    private val halfSideSpacing = sideSpacing / 2
    /**
     * Neighbouring items each add half, so 16 gives 8 + 8; odd values lose one pixel.
     */
    private val halfMiddleSpacing = middleSpacing / 2
    /**
     * Rows and columns are counted from this adapter position, so leading items do not shift the
     * grid.
     */
    private var startDecoratorPosition: Int = 0

    private fun getSpanSizeForPosition(parent: RecyclerView, position: Int): Int {
        return (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanSize(position) ?: 1
    }

    private fun getSpanCount(parent: RecyclerView): Int{
        return (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val absoluteItemPosition = parent.getChildAdapterPosition(view)
        val spanCount = getSpanCount(parent)
        val spanSize = getSpanSizeForPosition(parent, absoluteItemPosition)
        // Row and column math assumes every item from here on takes one span.
        val relativeItemPosition = absoluteItemPosition - startDecoratorPosition

        if(spanCount == spanSize){
            return // if the item spans the whole row we don't need any space
        }

        // No bottom offset is set; the gap between rows comes only from the top of the lower row.
        outRect.top = if(relativeItemPosition.isFirstRow(spanCount)){
            0 // if the item is in the first row, we don't add space at the top
        }else{
            sideSpacing // we want the same spacing above the item as at the sides
        }

        outRect.left = if(relativeItemPosition.isFirstColumn(spanCount)){
            sideSpacing // if the item is in the first column we want the same space to the left than like on the top
        }else{
            halfMiddleSpacing // we half the space between different views
        }

        outRect.right = if(relativeItemPosition.isLastColumn(spanCount)){
            sideSpacing // if the item is in the last column we want the same space to the right as at the other side
        }else{
            halfMiddleSpacing // we half the space between different views
        }
    }

    /**
     * With spanCount 3, positions 0, 3, 6 are first column and 2, 5, 8 last column.
     */
    private fun Int.isFirstColumn(spanCount: Int): Boolean {
        return this % spanCount == 0
    }

    private fun Int.isFirstRow(spanCount: Int): Boolean {
        return this < spanCount
    }

    private fun Int.isLastColumn(spanCount: Int): Boolean {
        return (this + 1).isFirstColumn(spanCount)
    }

    fun setStartDecoratorPosition(position: Int){
        this.startDecoratorPosition = position
    }
}
