/*
 * Draws a ring behind a centred percentage label. setPercent stores the value and its text, and
 * the text change redraws the view. setData picks the ring colour, the main colour when active and
 * grey when not. onDraw sweeps an arc proportional to the percent, then lets the text draw over
 * it.
 */
package rtl2.whitelabel.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import helpers.getMainColor

/** A percentage in a ring that is filled as far as the percentage; an inactive ring is grey. */
class CirclePercentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    enum class State { ACTIVE, INACTIVE }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // A 4 dp stroke, for example 8 px at density 2.0.
        strokeWidth = 4 * resources.displayMetrics.density
    }
    /**
     * Starts at 0, so no arc is drawn until setPercent is called.
     */
    private var percent = 0

    init {
        gravity = Gravity.CENTER
    }

    fun setData(state: State) {
        // Inactive is a fixed opaque grey. invalidate makes the new colour show at once.
        paint.color = if (state == State.ACTIVE) getMainColor() else 0xFFBDBDBD.toInt()
        invalidate()
    }

    fun setPercent(percent: Int) {
        this.percent = percent
        // The text is followed by a space and "%", as in "42 %".
        text = "$percent %"
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth
        // The arc starts at 12 o'clock (-90°) and sweeps 3.6° per percent, so 25 reaches 3
        // o'clock. Insetting by the stroke width keeps the whole stroke inside the view. A value
        // over 100 still draws at most a full ring.
        canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, 3.6f * percent, false, paint)
        // super draws after the arc, so the label sits on top of it.
        super.onDraw(canvas)
    }
}
