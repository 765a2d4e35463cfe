/*
 * Base holder for PageAdapter rows: the adapter stores each row's data before calling bindData,
 * sends payloads to update and forwards window attach and detach. context and resources are read
 * from itemView on each access, and containerView and contentRoot default to itemView.
 */
package rtl2.whitelabel.common.recyclerv2

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import rtl2.whitelabel.core.tracking.TrackParamsProvider

abstract class RecyclerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    /** The data last bound. */
    var data: T? = null

    val containerView: View = view

    val context: Context
        get() = itemView.context

    val resources: Resources
        get() = itemView.resources

    abstract fun bindData(data: T)

    /** Applies a partial change without binding again. */
    open fun update(payload: Any) {}

    open fun onViewAttachedToWindow() {}

    open fun onViewDetachedFromWindow() {}

    /** What the row reports when it is tracked as seen. */
    open fun getTrackingParams(): TrackParamsProvider? = null

    open fun contentRoot(): View? = itemView
}
