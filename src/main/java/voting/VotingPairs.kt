/*
 * Builds count pages, each wrapping a fresh empty pair and sharing one remove listener. Each
 * page's holder shows the pair's two option names. On a click it passes the pair to the listener
 * only once both options are chosen.
 */
package voting

import android.view.View
import android.widget.TextView
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder

/**
 * The pages of paired voting: one empty pair per page. A click on a chosen pair hands it to the
 * remove listener.
 */
object VotingPairs {

    fun buildItems(count: Int, removeListener: ((VotingPair) -> Unit)?): List<RecyclerItem<*>> =
        List(count) { PairItem(VotingPair(), removeListener) }

    class PairItem(pair: VotingPair, private val removeListener: ((VotingPair) -> Unit)?) :
        RecyclerItem<VotingPair>(pair) {

        override fun getLayoutId() = R.layout.rv_item_vote_pair

        override fun getViewHolder(view: View): RecyclerViewHolder<VotingPair> = PairViewHolder(view)

        inner class PairViewHolder(view: View) : RecyclerViewHolder<VotingPair>(view) {
            init {
                // The pair is read when the click happens, so a recycled holder hands over the
                // pair it is bound to at that moment. A null listener makes the click do nothing.
                view.setOnClickListener { data?.takeIf { it.isVoted }?.let { removeListener?.invoke(it) } }
            }

            override fun bindData(data: VotingPair) {
                // A missing option sets null text, which a TextView shows as empty.
                itemView.findViewById<TextView>(R.id.tvPairFirst).text = data.firstOption()?.name
                itemView.findViewById<TextView>(R.id.tvPairSecond).text = data.secondOption()?.name
            }
        }
    }
}
