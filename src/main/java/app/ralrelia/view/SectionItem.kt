/*
 * Renders a plain section heading in the list. The item carries only its text, and the holder just
 * points TextItem's shared text binding at the section layout's title view.
 */
package app.ralrelia.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.common.recyclerv2.TextItem
import de.rtl2apps.koeln50667.R

class SectionItem(text: String) : TextItem(text) {

    override val layoutId: Int = R.layout.rv_item_section

    override fun getViewHolder(view: View): RecyclerViewHolder<String> = SectionViewHolder(view)

    class SectionViewHolder(view: View) : TextItem.TextViewHolder(view) {
        override fun textView() : AppCompatTextView = itemView.findViewById(ViewIds.titleTv)
    }
}
