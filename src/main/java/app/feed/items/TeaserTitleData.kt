/*
 * Holds a teaser heading, an optional teaserMore and an optional click callback.
 */
package app.feed.items

import rtl2.whitelabel.core.start.data.More

data class TeaserTitleData(val title: String, val teaserMore: More?, val clickAction: (() -> Unit)?) {

}
