/*
 * Picks a specialised holder per feed type for interactive entries, reusing the plain news item
 * for everything else.
 */
package app.ralrelia.view

import android.view.View
import rtl2.whitelabel.common.recyclerv2.DefaultViewHolder
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedType

class TypedNewsItemFeedItem(itemNewsData: NewsItemData) : NewsItemFeedItem(itemNewsData) {
    private val itemData: NewsItemData = itemNewsData

    /**
     * The type name gives each feed type its own holder id; a null type keeps the inherited id.
     */
    override var viewHolderId: String = itemNewsData.feedDataItem.type?.name
            ?: super.viewHolderId

    /**
     * The choice follows feedType; any type not listed gets a DefaultViewHolder, which receives no
     * item data.
     */
    override fun getViewHolder(view: View): RecyclerViewHolder<NewsItemData> =
        when (data.feedDataItem.feedType) {
            FeedType.QUIZ, FeedType.POLL -> PollQuizViewHolder(view, itemData)
            FeedType.SWIPER -> SwiperViewHolder(view, itemData)
            FeedType.SWING_O_METER -> SwingOMeterViewHolder(view, itemData)
            FeedType.POWER_QUIZ -> PowerQuizViewHolder(view, itemData)
            FeedType.RANKING -> RankingViewHolder(view, itemData)
            FeedType.POWER_POLL -> ZenneLiaViewHolder(view, itemData)
            else -> DefaultViewHolder(view)
        }
}
