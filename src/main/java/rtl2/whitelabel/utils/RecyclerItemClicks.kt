/*
 * Attaches one row click listener to every child view when it attaches to the RecyclerView. On a
 * click, it looks up the row's adapter position and forwards the list, the position and the view
 * to the single listener set through setOnItemClickListener.
 */
package rtl2.whitelabel.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Reports clicks on the rows of a RecyclerView with their adapter position. */
class RecyclerItemClicks private constructor(recyclerView: RecyclerView) {
    /**
     * Null until set, and clicks before that are dropped.
     */
    private var listener: ((RecyclerView, Int, View) -> Unit)? = null

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Set on every attach, this replaces any click listener the adapter put on the
                // row's root view.
                view.setOnClickListener {
                    // NO_POSITION appears while the row is being removed or the adapter is
                    // changing, and such clicks are ignored.
                    val position = recyclerView.getChildAdapterPosition(it)
                    if (position != RecyclerView.NO_POSITION) listener?.invoke(recyclerView, position, it)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setOnItemClickListener(listener: (RecyclerView, Int, View) -> Unit) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.listener = listener
    }

    companion object {
        fun addTo(recyclerView: RecyclerView) = RecyclerItemClicks(recyclerView)
    }
}
