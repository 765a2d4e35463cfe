/*
 * Shows RecyclerItem rows and turns each distinct viewHolderId into a stable view type. Every new
 * list replaces the old one and rebinds all rows, and the adapter passes bound data, payloads and
 * window events on to the rows' holders.
 */
package rtl2.whitelabel.common.recyclerv2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of [RecyclerItem]s. A view type stands for one viewHolderId; the holder is made by
 * the item that first needs it at that moment.
 */
open class PageAdapter : RecyclerView.Adapter<RecyclerViewHolder<Any?>>() {
    /**
     * Index in this list is the view type. The list only grows, so a type number keeps its meaning
     * for the adapter's lifetime.
     */
    private val viewTypes = ArrayList<RecyclerItem<*>>()

    var items: List<RecyclerItem<*>> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Rebinds every row with no diffing, so any change costs a full refresh.
            notifyDataSetChanged()
        }

    open fun submitItems(items: List<RecyclerItem<*>>) {
        this.items = items
    }

    fun startPosition() = 0

    /**
     * Matches by equals and returns -1 when the item is not shown.
     */
    fun getPositionOf(item: RecyclerItem<*>) = items.indexOf(item)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Items A("x"), B("y"), C("x") get types 0, 1 and 0.
        val type = viewTypes.indexOfFirst { it.viewHolderId == item.viewHolderId }
        if (type < 0) {
            viewTypes.add(item)
            return viewTypes.lastIndex
        }
        // Keeps the latest item of this type, so the next onCreateViewHolder for the type asks
        // that item for the layout and holder.
        viewTypes[type] = item
        return type
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<Any?> {
        val item = viewTypes[viewType]
        val view = LayoutInflater.from(parent.context).inflate(item.getLayoutId(), parent, false)
        // Unchecked: each item's holder must accept that item's data type.
        return item.getViewHolder(view) as RecyclerViewHolder<Any?>
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder<Any?>, position: Int) {
        val data = items[position].data
        // Stored before bindData, so a holder can read data while it binds.
        holder.data = data
        holder.bindData(data)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder<Any?>, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload list skips the full bind and sends each payload to update.
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else payloads.forEach { holder.update(it) }
    }

    override fun onViewAttachedToWindow(holder: RecyclerViewHolder<Any?>) = holder.onViewAttachedToWindow()

    override fun onViewDetachedFromWindow(holder: RecyclerViewHolder<Any?>) = holder.onViewDetachedFromWindow()
}

/** Shows [items] in place of the current ones. */
fun PageAdapter.setItems(items: List<RecyclerItem<*>>) = submitItems(items)
