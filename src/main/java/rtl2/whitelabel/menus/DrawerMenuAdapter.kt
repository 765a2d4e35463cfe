/*
 * RecyclerView adapter over a fixed list of modules; each row is a TextView built in code, padded
 * by drawer_item_padding and bound to the module's title and the icon ModuleTypesProvider picks
 * for it.
 */
package rtl2.whitelabel.menus

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.config.ModuleTypesProvider
import rtl2.whitelabel.core.config.configinnerclasses.Module

/** The entries of a side drawer: one row per module, with its icon and title. */
class DrawerMenuAdapter(private val modules: List<Module>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getItem(position: Int): Module = modules[position]

    override fun getItemCount() = modules.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val padding = context.resources.getDimensionPixelSize(R.dimen.drawer_item_padding)
        val row = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = padding
            // RecyclerView.LayoutParams because the row's parent is the RecyclerView; MATCH_PARENT
            // width stretches the row across the list.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // An anonymous holder is enough, as binding reaches the row only through itemView.
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView as TextView) {
            text = getItem(position).title
            // The icon goes on the left; 0 for the other sides means no drawable there.
            setCompoundDrawablesWithIntrinsicBounds(ModuleTypesProvider.getIconResIdFor(getItem(position)), 0, 0, 0)
        }
    }
}
