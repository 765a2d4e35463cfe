/*
 * Shows a quiz result row in a RecyclerView: the item supplies its layout id and a holder, and the
 * holder copies a ResultData's headline, text and answer count into that layout's text views.
 */
package app.quiz

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder

class QuizResultItem(resultData: ResultData) : RecyclerItem<ResultData>(resultData) {
    override fun getLayoutId(): Int {
        return R.layout.rv_item_news_quiz_result
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<ResultData> {
        return ResultViewHolder(view)
    }

    private inner class ResultViewHolder(view: View) : RecyclerViewHolder<ResultData>(view) {
        override fun bindData(data: ResultData) {
            itemView.findViewById<AppCompatTextView>(ViewIds.resultText).text = data.text
            itemView.findViewById<AppCompatTextView>(ViewIds.resultHeadline).text = data.headline
            // The count text view is looked up inside its container view rather than directly on
            // itemView.
            val answersAmount =
                itemView.findViewById<View>(ViewIds.answersAmountContainer)
                    .findViewById<TextView>(ViewIds.answersAmountText)
            answersAmount.text = data.answersAmount
        }
    }

    /**
     * headline and text may be null, while answersAmount is a required String, so callers format
     * the count before passing it.
     */
    data class ResultData(
        val headline: String?,
        val text: String?,
        val answersAmount: String
    )
}
