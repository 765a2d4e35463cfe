/*
 * Pairs EPGData with an ad URL as one immutable value.
 */
package app.feed.items

import rtl2.whitelabel.core.epg.data.EPGData

data class EPGItemData(val data: EPGData, val adUrl: String)
