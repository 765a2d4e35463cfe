/*
 * Stand-in for the page indicator library, which is not served: a row of [count] dots in which the
 * selected page's dot is filled. It follows a pager through setSelected/setProgress, or a
 * horizontal RecyclerView once attached to it. Only the members that the app calls.
 */
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rd.draw.data.RtlMode

/**
 * Draws plain gray dots with no animation: setProgress jumps to the next dot once past halfway,
 * where the library animates between them, and onMeasure ignores the parent's specs, giving count
 * × 4 radii by 2 radii, e.g. 5 dots of 4 dp at density 2 give 160 × 16 px.
 */
class PageIndicatorView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var count = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /** The dot radius in dp. */
    var radius = 4
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var selection = 0
        private set

    fun setSelected(position: Int) {
        selection = position
        invalidate()
    }

    /** The pager is [progress] of the way from [position] to the next page. */
    fun setProgress(position: Int, progress: Float) = setSelected(if (progress > 0.5f) position + 1 else position)

    fun setRtlMode(mode: RtlMode) {
        layoutDirection = when (mode) {
            RtlMode.On -> LAYOUT_DIRECTION_RTL
            RtlMode.Off -> LAYOUT_DIRECTION_LTR
            RtlMode.Auto -> LAYOUT_DIRECTION_INHERIT
        }
    }

    /** One dot per item of the list's adapter; the first fully shown item is the selected one. */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        count = recyclerView.adapter?.itemCount ?: 0
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                    ?.takeIf { it != RecyclerView.NO_POSITION }?.let { setSelected(it) }
            }
        })
    }

    private fun radiusPx() = radius * resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val r = radiusPx()
        setMeasuredDimension((count * 4 * r).toInt(), (2 * r).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val r = radiusPx()
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.DKGRAY else Color.LTGRAY
            val slot = if (rtl) count - 1 - i else i
            canvas.drawCircle(slot * 4 * r + 2 * r, r, r, paint)
        }
    }
}
