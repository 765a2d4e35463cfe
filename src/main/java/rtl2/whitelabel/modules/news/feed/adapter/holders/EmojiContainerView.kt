/*
 * Rebuilds a row of emoji buttons on each bind, one TextView per emoji of the model, showing the
 * item's count for that emoji and marking the user's own reaction as selected. A tap on another
 * emoji reports the new reaction to the listener together with the previous one.
 */
package rtl2.whitelabel.modules.news.feed.adapter.holders

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem

/** A row of the module's emojis, each with the item's count; the user's own emoji is selected. */
class EmojiContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface ReactionListener {
        fun onEmojiReaction(item: FeedDataItem, reactionId: Int, hasOldReaction: Boolean, oldReactionId: Int)
    }

    fun bind(model: EmojiReactionsModel, item: FeedDataItem, listener: ReactionListener) {
        visibility = VISIBLE
        // Clearing first keeps a recycled view from piling up old buttons.
        removeAllViews()
        val own = item.ownReaction
        model.emojis.forEach { emoji ->
            addView(TextView(context).apply {
                text = "${emoji.symbol} ${item.reactionCounts?.get(emoji.id) ?: 0}"
                isSelected = own == emoji.id
                setPadding(16, 8, 16, 8)
                setOnClickListener {
                    // Tapping the emoji already chosen does nothing; with no earlier reaction,
                    // hasOldReaction is false and oldReactionId is 0.
                    if (own != emoji.id) listener.onEmojiReaction(item, emoji.id, own != null, own ?: 0)
                }
            })
        }
    }
}
