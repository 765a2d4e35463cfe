/*
 * Renders a news or standard teaser inside a horizontal roll and routes taps to navigation. The
 * item fixes the cell size and supplies TeaserRollNewsHolder, whose open view getters and open
 * bind methods let subclasses swap views or binding steps. bindData runs a fixed sequence: image,
 * title, date and text, type tag, time-end tag, ad tag and interactive marker. Views are looked up
 * from containerView on each access. Nullable ones are simply skipped when missing, while
 * imageView, titleView and the interactive marker throw without a container.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.resources.ViewIds
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import extensions.formatWithHtml
import extensions.setSize
import labels.TypeLabelMapper
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedType
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import feed.updates.FeedItemUpdater

/**
 * Horizontal Roll - News/Standard
 */
internal open class TeaserRollNewsItem(
        private val feedItem: FeedDataItem,
        val itemWidth: Int,
        val itemHeight: Int,
        /**
         * called on item click
         */
        val actionListener: ((NavigationEvent) -> Unit)? = null) : RecyclerItem<FeedDataItem>(feedItem) {

    /**
     * Combines the runtime class name with the feed item's string id; javaClass resolves to the
     * subclass, so a subclass instance and a plain instance with the same item id yield different
     * values.
     */
    override var viewHolderId: String = javaClass.name + feedItem.itemStringId

    override fun getLayoutId(): Int {
        return R.layout.rv_item_teaser_roll_news
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<FeedDataItem> {
        return TeaserRollNewsHolder(view)
    }

    open inner class TeaserRollNewsHolder(
            view: View) : RecyclerViewHolder<FeedDataItem>(view) {

        init {
            itemView.setSize(itemWidth, itemHeight)
            // Passes this@TeaserRollNewsItem so the click uses the enclosing item's
            // actionListener, since the inner holder stays tied to the item that created it.
            itemView.setOnClickListener { onItemClick(this, this@TeaserRollNewsItem, it) }
        }

        protected open val dateView: AppCompatTextView?
            get() = containerView?.findViewById(ViewIds.teaserRollNewsTvDate)
        protected open val textView: AppCompatTextView?
            get() = containerView?.findViewById(ViewIds.teaserRollNewsTvText)
        protected open val imageView: ImageView
            get() = containerView!!.findViewById(ViewIds.teaserRollNewsIv)
        protected open val tagView: AppCompatTextView?
            get() = containerView?.findViewById(ViewIds.teaserRollNewsTvTag)
        protected open val titleView: AppCompatTextView
            get() = containerView!!.findViewById(ViewIds.teaserRollNewsTvTitle)
        protected open val tagContainer: View?
            get() = containerView?.findViewById(ViewIds.teaserRollNewsTagContainer)

        private fun onItemClick(
                holder: TeaserRollNewsHolder,
                item: TeaserRollNewsItem,
                view: View) {
            // Nothing happens when no data is bound or when FeedItemMapper.map returns null for
            // the item.
            holder.data?.let {
                val event = FeedItemMapper.map(it)
                if (null != event) item.actionListener?.invoke(event)
            }
        }

        // [start] databinding

        override fun bindData(data: FeedDataItem) {

            // image
            data.image?.let { bindImage(it) }

            // title
            data.title?.let { bindTitle(it) }

            // [start] date an text
            bindDateAndText(data)

            // tag
            bindTag(data)

            // bind time-ending tag
            bindTimeEndTag(data)

            // ad tag
            bindAdTag(data)

            // Runs last, after the ad tag. Image and title above are skipped when null and may
            // keep a recycled view's earlier content, whereas this step and the other bind steps
            // run for every item.
            bindInteractive(data)
            // [end] date an text
        }

        override fun update(payload: Any) {
            // super.update runs first. For a FeedDataItem payload, the update fields are then
            // copied into the currently held data, and the views are rebound from the payload
            // itself.
            super.update(payload)

            if(payload is FeedDataItem) {
                FeedItemUpdater.copyUpdateFields(data, payload)
                bindData(payload)
            }
        }

        open fun bindDateAndText(data: FeedDataItem) {

            // set "publish date" if needed
            if (data.publishDateFormatted != null) dateView?.text = data.publishDateFormatted

            // set time visibility
            dateView?.let { it.isVisible = data.showDate == true }

            // Article items take their text from articleText.text1, which gives null text when
            // either is missing; other items format the plain text field. The publish date above
            // is set only when present, so an item without one keeps the previous date text, while
            // its visibility still follows showDate.
            if (data.feedType == FeedType.ARTICLE) {
                textView?.text = data.articleText?.text1?.formatWithHtml()
            } else {
                textView?.text = data.text.formatWithHtml()
            }
        }

        // bind tag
        private fun bindTag(data: FeedDataItem) {
            // A null showTag counts as false, and the label is still set while hidden, from a type
            // slug that may itself be null.
            tagView?.isVisible = (data.showTag == true)
            tagView?.text = TypeLabelMapper.getDisplayValue(data.type?.slug)
        }

        private fun bindTitle(title: String) {
            titleView.text = title
        }

        private fun bindImage(imageUrl: String) {
            Glide.with(imageView)
                    .load(imageUrl)
                    .into(imageView)
        }

        private fun bindTimeEndTag(data: FeedDataItem) {
            // The time-end tag and the ad tag are both looked up inside tagContainer, so a layout
            // without that container leaves them untouched.
            tagContainer?.findViewById<AppCompatTextView>(ViewIds.timeEndTag)?.let {
                it.isVisible = (data.showTimeEndTag == true)
            }
        }

        private fun bindAdTag(data: FeedDataItem) {
            tagContainer?.findViewById<AppCompatTextView>(ViewIds.adTag)?.let {
                it.isVisible = (data.showAdTag() == true)
            }
        }

        open fun bindInteractive(data: FeedDataItem) {
            // The done marker is visible exactly when userResponseAction and its dataSource are
            // both non-null.
            containerView!!.findViewById<View>(ViewIds.teaserRollInteractiveDone).isVisible =
                    data.userResponseAction?.dataSource != null
        }

        // [end] data-binding

        override fun getTrackingParams(): TrackParamsProvider? {
            // The bound FeedDataItem serves as its own tracking provider, so the result is
            // whatever data the holder holds, which may be null before any bind.
            return data
        }
    }
}
