/*
 * State of one ranking slot: fixed position, chosen option, remove-button flag.
 */
package app.feed.ranking

import rtl2.whitelabel.core.feed.data.innernewsitem.RankingOption

data class PlaceItemData(
    var option: RankingOption? = null,
    val position: Int,
    var showRemoveBtn: Boolean = false
)
