package ralrelia

import rtl2.whitelabel.core.feed.data.FeedDataItem

/** What a top/flop row reports: its item, with the state that its swipe or vote left. */
class RalreLiaAction(val feedDataItem: FeedDataItem)
