/*
 * Shows a feed entry as a horizontally paged card: an optional teaser preview page followed by one
 * page per voting option. The holder sets up the pager, its adapter and an indicator callback
 * once. Each bindData rebuilds the page list from the feed item's options and states, then jumps
 * back to the first page. Votes, and the first swipe in each binding, go to the item's listener as
 * actions from TopFlopActionFactory. Later FeedDataItem payloads refresh only the option states,
 * without rebuilding the pages.
 */
package app.ralrelia.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.rd.PageIndicatorView2
import com.rd.draw.data.RtlMode
import actions.TopFlopAction
import actions.TopFlopActionFactory
import app.resources.ViewIds
import extensions.DimensionConverter
import extensions.ResourceUtils
import rtl2.whitelabel.common.recyclerv2.PageAdapter
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.ralreLia.data.RalreLiaOptionState
import rtl2.whitelabel.core.ralreLia.data.RalreLiaType
import kotlin.math.roundToInt
import de.rtl2apps.koeln50667.R

class RalreLiaItem(itemNewsData: NewsItemData) : RecyclerItem<NewsItemData>(itemNewsData) {

    override val layoutId: Int = R.layout.rv_item_top_flop_feed_item

    override fun getViewHolder(view: View): RecyclerViewHolder<NewsItemData> = RalreLiaViewHolder(view)

    class RalreLiaViewHolder(
        view: View
    ) : BaseNewsViewHolder(view) {

        override fun contentRoot(): View? = itemView.findViewById(ViewIds.contentRoot)

        // Cleared on every bind, so the swipe action fires at most once per binding rather than
        // once per holder.
        private var swipeReported: Boolean = false

        private val adapter = PageAdapter()

        private val pageIndicatorCallback: PageIndicatorCallback

        private val itemHeight: Int

        init {
            itemView.findViewById<ViewPager2>(ViewIds.vpRalreLia).adapter = adapter
            // Reports the first page change once per binding
            pageIndicatorCallback = PageIndicatorCallback.Builder()
                .viewPager(itemView.findViewById<ViewPager2>(ViewIds.vpRalreLia))
                .adapter(adapter)
                .indicatorView(itemView.findViewById(ViewIds.pageIndicatorView))
                .onPageChanged {
                    if (!swipeReported) {
                        data?.listener?.onRalreLiaAction(buildItemAction())
                        swipeReported = true
                    }
                }
                .build()
            itemView.findViewById<ViewPager2>(ViewIds.vpRalreLia).registerOnPageChangeCallback(pageIndicatorCallback)
            // Page height is derived once per holder. It is the screen width minus both side
            // margins, scaled by 1080/1920, plus the headline height. For example, a 1080 px
            // screen with 16 px margins gives (1080 - 32) * 1080 / 1920 = 589.5 px of image.
            val imageHeight = (itemView.findViewById<ViewPager2>(ViewIds.vpRalreLia).context.resources.displayMetrics.widthPixels - ResourceUtils.getDimension(
                R.dimen.feed_item_side_margin) * 2) * 1080f / 1920f
            // Rounded to whole pixels and handed to every page item, so all pages share one
            // height.
            itemHeight = (imageHeight + ResourceUtils.getDimension(R.dimen.top_flop_headline_height)).roundToInt()
        }

        override fun bindData(data: NewsItemData) {
            swipeReported = false
            // Flagged before showItems moves the pager back to its start position.
            pageIndicatorCallback.setResetPending(true)
            val teaser = data.feedItem.image
            // With no options the block is skipped, so the pager keeps whatever pages it showed
            // before.
            data.feedItem.ralreLia?.data?.options?.let {
                // The teaser counts as one extra page. Three options plus an image give four
                // pages; a single option without an image gives one page and hides the indicator.
                val imageCount = if (teaser?.isNotEmpty() == true) 1 else 0
                val totalItems = it.size + imageCount
                itemView.findViewById<PageIndicatorView2>(ViewIds.pageIndicatorView).count = totalItems
                itemView.findViewById<PageIndicatorView2>(ViewIds.pageIndicatorView).visibility = if (totalItems > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                itemView.findViewById<PageIndicatorView2>(ViewIds.pageIndicatorView).radius = DimensionConverter.pxToDp(DimensionConverter.dpToPx(4)).roundToInt()
                val optionItems = it.mapIndexed { index, option ->
                    val state = data.feedItem.ralreLia?.data?.states?.getOrNull(index) ?: RalreLiaOptionState()
                    RalreLiaOptionItem(
                        data = RalreLiaOptionData(
                            option = option,
                            state = state,
                            actionListener = { ralreLiaType, id ->
                                data.listener?.onRalreLiaAction(buildVoteAction(data.feedItem, ralreLiaType, id))
                            }
                        ),
                        itemHeight = itemHeight
                    )
                }.toMutableList()
                teaser?.let {
                    if (teaser.isNotEmpty()) {
                        // Inserted at index 0, so the preview is the first page and every option
                        // page shifts by one.
                        optionItems.add(0, RalreLiaPreviewItem(NewsItemData(data.feedItem), itemHeight))
                    }
                }
                showItems(optionItems)
            }
        }

        override fun update(payload: Any) {
            when(payload) {
                is FeedDataItem -> {
                    // Only option pages are touched; the preview page is left as it is and the
                    // page list is not rebuilt.
                    data?.feedItem = payload
                    val optionItems = adapter.items.filterIsInstance(RalreLiaOptionItem::class.java)
                    optionItems.forEach { ralreLiaOptionItem ->
                        val option = ralreLiaOptionItem.data
                        // Unlike bindData, which pairs states by position, here each option takes
                        // the first state whose result names its id, or a default state if none
                        // does.
                        val state = payload.ralreLia?.data?.states?.firstOrNull {
                            val result = it.ralreLiaResult
                            result != null && option.option.id == result.optionId }
                            ?: RalreLiaOptionState()
                        option.state = state
                    }

                    // Redraws every page, because the states were changed in place on the existing
                    // items.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        private fun showItems(items: List<RecyclerItem<*>>) {
            adapter.submitItems(items)
            // Jumps without animation to the adapter's start position; the indicator is then
            // forced to page 0 in left-to-right mode.
            itemView.findViewById<ViewPager2>(ViewIds.vpRalreLia).setCurrentItem(adapter.startPosition(), false)

            val pageIndicatorView = itemView.findViewById<PageIndicatorView2>(ViewIds.pageIndicatorView)
            pageIndicatorView.setRtlMode(RtlMode.Off)
            pageIndicatorView.setProgress(0, 0f)
            pageIndicatorView.setSelected(0)
        }

        private fun buildItemAction(): TopFlopAction {
            // With no bound data the action is built from an empty FeedDataItem.
            return TopFlopActionFactory.createSwipeAction(data?.feedItem ?: FeedDataItem())
        }

        private fun buildVoteAction(feedDataItem: FeedDataItem, type: RalreLiaType, optionId: Int): TopFlopAction {
            return TopFlopActionFactory.createVoteAction(feedDataItem, optionId, type)
        }
    }
}
