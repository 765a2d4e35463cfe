/*
 * Bundles a poll with an optional title, its button data and an answer result that stays null
 * until set.
 */
package app.zennelia

import rtl2.whitelabel.core.feed.data.innernewsitem.Poll
import rtl2.whitelabel.core.feed.data.innernewsitem.PollResult

data class ZenneLiaWrapper(
    val title: String? = null,
    val poll: Poll,
    val buttons: ZenneLiaButtonsData,
    var answeredResult: PollResult? = null,
)
