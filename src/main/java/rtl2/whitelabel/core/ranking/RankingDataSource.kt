package rtl2.whitelabel.core.ranking

import rtl2.whitelabel.core.feed.data.innernewsitem.RankingOption

/** The result of a ranking: its first and its last option. */
data class RankingDataSource(val topRankOption: RankingOption?, val lowRankOption: RankingOption?)
