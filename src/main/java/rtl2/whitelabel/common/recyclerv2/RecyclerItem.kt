/*
 * Pairs a row's data with a layout and a holder factory. PageAdapter groups rows by viewHolderId,
 * which defaults to the runtime class name.
 */
package rtl2.whitelabel.common.recyclerv2

import android.view.View

/** A row of a list: its data, its layout and the holder that binds the data to that layout. */
abstract class RecyclerItem<T>(val data: T) {
    /** Rows with the same id share their view holders. */
    open var viewHolderId: String = javaClass.name

    abstract fun getLayoutId(): Int

    abstract fun getViewHolder(view: View): RecyclerViewHolder<T>
}
