/*
 * Feeds the card stack from a list that clear and addAll change, each followed by a data-change
 * notice. getView reuses recycled card views and fills them through bindCard, which the results
 * list shares.
 */
package app.swiper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.feed.data.innernewsitem.SwiperOption
import rtl2.whitelabel.utils.ImageLoader

/** The cards of the swiper's card stack: each option's picture and name. */
class OptionAdapter : BaseAdapter() {

    private val options = ArrayList<SwiperOption>()

    fun clear() {
        options.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to the current cards; call clear first to replace them.
     */
    fun addAll(options: Collection<SwiperOption>) {
        this.options.addAll(options)
        notifyDataSetChanged()
    }

    override fun getCount() = options.size

    override fun getItem(position: Int): SwiperOption = options[position]

    /**
     * Ids are positions, so they change when cards are cleared or added.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_swiper_card, parent, false)
        bindCard(view, getItem(position))
        return view
    }

    companion object {
        /**
         * Sets both the text and the picture on every call, since a recycled card still holds the
         * previous option's values.
         */
        fun bindCard(view: View, option: SwiperOption) {
            view.findViewById<TextView>(ViewIds.swiperCardText).text = option.text
            val image = view.findViewById<ImageView>(ViewIds.swiperCardImage)
            ImageLoader.with(image).load(option.image).into(image)
        }
    }
}
