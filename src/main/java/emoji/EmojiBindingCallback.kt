/*
 * Lets EmojiBinder read from a feed row the emoji container view, the emoji set and the feed item
 * that it binds together.
 */
package emoji

import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView

/** Where a row shows its emoji reactions, and for which item and emoji set. */
interface EmojiBindingCallback {
    fun getEmojiContainer(): EmojiContainerView

    fun getEmojiReactionsModel(): EmojiReactionsModel

    fun getFeedDataItem(): FeedDataItem
}
