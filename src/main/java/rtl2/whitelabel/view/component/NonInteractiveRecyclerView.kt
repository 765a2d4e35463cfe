/*
 * Swallows all user touches while touch is turned off, but still scrolls from code.
 */
package rtl2.whitelabel.view.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** A list that the user cannot scroll or touch while touch is disabled; code still scrolls it. */
class NonInteractiveRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Starts true, so the list acts like a normal RecyclerView until turned off.
     */
    private var touchEnabled = true

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    /**
     * With touch off, every gesture is intercepted, so rows and their children receive none.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = !touchEnabled || super.onInterceptTouchEvent(e)

    /**
     * With touch off, intercepted events are consumed by nothing, so there is no drag or fling.
     * Programmatic scrolls are not affected.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = touchEnabled && super.onTouchEvent(e)
}
