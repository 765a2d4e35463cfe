/*
 * Pairs a podcast feed item with its optional emoji reactions. Both properties can be reassigned.
 */
package app.feed.items

import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem

data class PodCastItemData(var feedDataItem: FeedDataItem, var emojiReactionsModel: EmojiReactionsModel?)
