/*
 * Shows one start-page clip as a list row with a title, duration, HTML text, image and a toggle
 * for expanding the text. The item builds its view holder. The holder links the row click to
 * clickAction once in init and fills the views in bindData. Expanded or collapsed state is kept
 * per cbinId in ExpandedClipStore. Each bind restores that state, and a click on the expand icon
 * flips it and writes it back.
 */
package app.feed.items

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import extensions.hide
import extensions.show
import extensions.formatWithHtml
import extensions.toggleMaxLines
import html.setupHtmlText
import app.resources.ViewIds
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.common.views.HDImageView
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import rtl2.whitelabel.utils.ClipTouchListener
import rtl2.whitelabel.view.component.ThemedTextView
import store.ExpandedClipStore

class StartClipItem(
    data: ClipData,
    val clickAction: ((ModelIdentifier?) -> Unit)?
) : RecyclerItem<StartClipItem.ClipData>(data) {

    /**
     * Taken from the clip's cbinId. The cast throws if modelIdentifier is not a FeedDataItem, and
     * a missing video gives the string "null".
     */
    override var viewHolderId: String = (data.modelIdentifier as FeedDataItem).video?.cbinId.toString()

    data class ClipData(
        var title: String?,
        var text: String?,
        var imageUrl: String?,
        var duration: String?,
        var index: Int,
        val modelIdentifier: ModelIdentifier?
    )

    override fun getLayoutId(): Int {
        return R.layout.rv_item_start_clip
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<ClipData> =
        StartClipViewHolder(view)

    inner class StartClipViewHolder(view: View) : RecyclerViewHolder<ClipData>(view) {
        init {
            // Registered once per holder. The click reads the holder's currently bound data, so a
            // recycled holder reports the clip it now shows.
            itemView.findViewById<FrameLayout>(ViewIds.flStartClip).setOnClickListener {
                invokeClickAction(this@StartClipItem, this, it)
            }
            itemView.findViewById<ThemedTextView>(ViewIds.tvStartClipText).apply {
                setThemeChangeOptions()
                setupHtmlText()
                setOnTouchListener(ClipTouchListener())
            }
        }

        override fun bindData(data: ClipData) {
            data.duration?.let {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvStartClipDuration).text = it
            }
            data.title?.let {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvStartClipTitle).text = it
            }

            val text = data.text
            val expandIcon = itemView.findViewById<AppCompatImageView>(ViewIds.ivStartClipTextExpand)
            // The expand icon is shown only when there is text to expand; both null and empty text
            // hide it.
            if (text.isNullOrEmpty()) {
                expandIcon.hide()
            } else {
                expandIcon.show()
            }

            text?.let {
                itemView.findViewById<ThemedTextView>(ViewIds.tvStartClipText).text = it.formatWithHtml()
            }

            data.imageUrl?.let { url ->
                val imageView: HDImageView = itemView.findViewById(ViewIds.ivStartClipImage)
                Glide.with(imageView).load(url).into(imageView)
            }

            val feedItem = data.modelIdentifier as FeedDataItem
            // Clips without a video all use the key -1 in the store, so they share one expanded
            // state.
            val cbinId = feedItem.video?.cbinId ?: -1

            // Restore the expanded/collapsed state remembered for this clip
            val expanded = ExpandedClipStore.isExpanded(cbinId)

            // Holders are reused for other clips, so maxLines is set from the stored state on
            // every bind. The check skips the relayout when the view already matches.
            if (expanded) {
                val textView = itemView.findViewById<ThemedTextView>(ViewIds.tvStartClipText)
                if (textView.maxLines != Int.MAX_VALUE) {
                    expandIcon.setImageResource(R.drawable.ic_collapse_item)
                    textView.maxLines = Int.MAX_VALUE
                    textView.requestLayout()
                    ExpandedClipStore.setExpanded(cbinId)
                }
            } else {
                val textView = itemView.findViewById<ThemedTextView>(ViewIds.tvStartClipText)
                if (textView.maxLines != 2) {
                    expandIcon.setImageResource(R.drawable.ic_expand_item)
                    textView.maxLines = 2
                    textView.requestLayout()
                    ExpandedClipStore.setCollapsed(cbinId)
                }
            }

            // Replaced on each bind so the click acts on this bind's data rather than an earlier
            // clip's.
            expandIcon.setOnClickListener {
                onExpandClick(this, data, it)
            }
        }

        private fun invokeClickAction(clipItem: StartClipItem, holder: StartClipViewHolder, view: View) {
            clipItem.clickAction?.invoke(holder.data?.modelIdentifier)
        }

        private fun onExpandClick(holder: StartClipViewHolder, data: ClipData, view: View,) {
            val textView = holder.itemView.findViewById<ThemedTextView>(ViewIds.tvStartClipText)
            // The callback value drives the store and the icon: true records the clip as collapsed
            // and shows the expand icon, while false records it as expanded and shows the collapse
            // icon.
            textView.toggleMaxLines(2) { expanded ->
                val feedItem = data.modelIdentifier as FeedDataItem
                val cbinId = feedItem.video?.cbinId ?: -1

                val expandIcon = holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivStartClipTextExpand)
                if (expanded) {
                    ExpandedClipStore.setCollapsed(cbinId)
                    expandIcon.setImageResource(R.drawable.ic_expand_item)
                } else {
                    ExpandedClipStore.setExpanded(cbinId)
                    expandIcon.setImageResource(R.drawable.ic_collapse_item)
                }
            }
        }

        // A safe cast, so tracking gets null instead of an exception when the identifier is not a
        // FeedDataItem.
        private val feedDataItem: FeedDataItem?
            get() = data?.modelIdentifier as? FeedDataItem

        override fun getTrackingParams(): TrackParamsProvider? = feedDataItem
    }
}
