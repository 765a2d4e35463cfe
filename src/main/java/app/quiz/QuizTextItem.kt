/*
 * Renders one quiz answer row from a QuizItem and reports taps on it. The holder styles the row
 * from the item's AnswerState, setting icon visibility, background and text colors, then sets the
 * answer text. A tap forwards the item's id to the optional AnswerListener given to the
 * constructor; with no listener, taps do nothing.
 */
package app.quiz

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.utils.ViewUtils

class QuizTextItem(quizItem: QuizItem, private val itemClickListener: AnswerListener?) :
    RecyclerItem<QuizItem>(quizItem) {
    override fun getLayoutId(): Int {
        return R.layout.rv_item_news_quiz_text
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<QuizItem> {
        return TextViewHolder(view)
    }

    /**
     * selectedIndex receives QuizItem.id, not the row's adapter position.
     */
    interface AnswerListener {
        fun onAnswerSelected(selectedIndex: Int)
    }

    private inner class TextViewHolder(view: View) : RecyclerViewHolder<QuizItem>(view) {
        override fun bindData(data: QuizItem) {
            val selectionIcon: ImageView = itemView.findViewById<ImageView>(ViewIds.answerIcon)

            val answerState = data.type
            // A zero imageResId, as in NONE and TRANSPARENT, hides the icon; every other state
            // shows it.
            val hasIcon = answerState.imageResId != 0
            ViewUtils.setVisible(hasIcon, selectionIcon)
            // The image is set only for visible icons, so setImageResource is never called with id
            // 0.
            if (hasIcon) {
                selectionIcon.setImageResource(answerState.imageResId)
            }

            // Both colors are set on every bind, so a recycled row never keeps the previous
            // answer's styling.
            itemView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    answerState.backgroundColor
                )
            )
            itemView.findViewById<TextView>(ViewIds.answerText)
                .setTextColor(ContextCompat.getColor(context, answerState.textColor))
            itemView.findViewById<TextView>(ViewIds.answerText).text = data.text

            // Each bind replaces the click listener, so a recycled view reports the id of the data
            // bound last.
            itemView.setOnClickListener { view ->
                dispatchItemClick(
                    this@QuizTextItem,
                    data,
                    view
                )
            }
        }

        /**
         * A null itemClickListener makes the tap a no-op; only data.id is forwarded to the
         * listener.
         */
        private fun dispatchItemClick(item: QuizTextItem, data: QuizItem, view: View) {
            item.itemClickListener?.onAnswerSelected(data.id)
        }
    }
}
