package rtl2.whitelabel.core.feed.data

/** A page of a feed; [hasMore] tells whether a next page follows. */
data class FeedResponseModel(val items: ArrayList<FeedDataItem> = arrayListOf(), val hasMore: Boolean = false)
