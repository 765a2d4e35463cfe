/*
 * Holds the recycler items of one horizontal teaser row together with its kind.
 */
package app.feed.items

import rtl2.whitelabel.common.recyclerv2.RecyclerItem

data class RVHorizontalData(
    val type: TeaserKind,
    val items: List<RecyclerItem<*>>
)
