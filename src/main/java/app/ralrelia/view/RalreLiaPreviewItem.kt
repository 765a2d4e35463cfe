/*
 * Draws a news preview row with a countdown timer and an image. bindData first lets
 * BaseNewsViewHolder bind the shared news fields and then adds the timer and the image.
 * getTitleView gives the base class this layout's title view.
 */
package app.ralrelia.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import app.resources.ViewIds
import extensions.setSize
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.utils.toDateTime
import rtl2.whitelabel.view.component.TimerView
import logging.Logger

class RalreLiaPreviewItem(
    itemData: NewsItemData,
    private val itemHeight: Int
) : RecyclerItem<NewsItemData>(itemData) {

    override fun getLayoutId() = R.layout.rv_item_top_flop_preview_image

    override fun getViewHolder(view: View): RecyclerViewHolder<NewsItemData> =
        RalreLiaPreviewViewHolder(view, itemHeight)

    /**
     * The preview image height is fixed at creation, the same way as in the option rows.
     */
    class RalreLiaPreviewViewHolder(view: View, itemHeight: Int) :
        BaseNewsViewHolder(view) {
        init {
            // only the height is set, the width keeps its default
            containerView.findViewById<ImageView>(ViewIds.previewImage)
                .setSize(height = itemHeight)
        }

        override fun bindData(data: NewsItemData) {
            super.bindData(data)

            // The remaining time is the openUntil date-time in milliseconds minus the current
            // time. For example, a deadline 90 seconds ahead gives 90000. Any throwable during the
            // parse is logged and gives 0.
            val remainingTime = try {
                (data.item.ralreLia?.openUntil?.date ?: "").toDateTime().millis -
                    System.currentTimeMillis()
            } catch (throwable: Throwable) {
                Logger.error("Wrong time format for top flop open until tag")
                0L
            }

            // The timer is made visible on every bind.
            containerView.findViewById<TimerView>(ViewIds.timer)
                .visibility = View.VISIBLE
            // A past deadline gives a negative value, which is clamped. For example, -5000 becomes
            // 0, so the timer never counts a negative time.
            containerView.findViewById<TimerView>(ViewIds.timer)
                .setRemainingTime(if (remainingTime >= 0) remainingTime else 0L)

            Glide.with(containerView.findViewById<ImageView>(ViewIds.previewImage))
                .load(data.item.image)
                .into(containerView.findViewById<ImageView>(ViewIds.previewImage))
        }

        // This overrides the base holder's title lookup with this layout's title text view.
        override fun getTitleView(): TextView? {
            return containerView.findViewById<AppCompatTextView>(ViewIds.title)
        }
    }
}
