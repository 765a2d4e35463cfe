package feedlist

import app.feed.items.EPGItemData
import rtl2.whitelabel.core.episode.data.Episode
import rtl2.whitelabel.core.start.data.FeedTeaserRow

/** What the start page is built from: the backend's rows, the EPG and the current episode. */
data class FeedListParams(
    val rows: ArrayList<FeedTeaserRow>,
    val epgItemData: EPGItemData?,
    val episode: Episode?,
    val hideEpisodeTeaser: Boolean?
)
