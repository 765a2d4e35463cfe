package rtl2.whitelabel.common.recyclerv2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    /** The data last bound. */
    var data: T? = null

    abstract fun bindData(data: T)

    /** Applies a partial change without binding again. */
    open fun update(payload: Any) {}
}
