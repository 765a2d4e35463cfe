/*
 * Lists the swiper's cards with the vote shares under each, reusing OptionAdapter.bindCard for
 * picture and name. The options are read from the item once, when the adapter is built.
 */
package app.swiper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.feed.data.FeedDataItem

/** The swiper's results: a card [cardWidth] px wide per option, with its share of either answer. */
class SwiperCardAdapter(private val item: FeedDataItem, private val cardWidth: Int) : RecyclerView.Adapter<SwiperCardAdapter.CardHolder>() {

    class CardHolder(view: View) : RecyclerView.ViewHolder(view)

    private val options = item.swiper?.data?.options.orEmpty()

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_swiper_card, parent, false).apply {
            // Inflating against the parent gives the view layout params, which are then set to the
            // fixed card width.
            layoutParams.width = cardWidth
        })

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val option = options[position]
        OptionAdapter.bindCard(holder.itemView, option)
        // Before the backend's counts have come, the card shows no figures.
        holder.itemView.findViewById<TextView>(ViewIds.swiperCardResult).text = if (option.hotCount == null) null else {
            val hot = SwiperViewModel.hotPercent(option)
            holder.itemView.context.getString(R.string.swiper_card_result, hot, item.swiper?.answerRight, 100 - hot, item.swiper?.answerLeft)
        }
    }
}
