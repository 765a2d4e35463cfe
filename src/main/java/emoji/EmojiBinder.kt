/*
 * Finds a module's emoji set in the config and connects a row's emoji container to the feed
 * listener. Each tap passes on the new reaction together with the previous one.
 */
package emoji

import feed.updates.FeedItemListener
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel

object EmojiBinder {
    /** The emoji set that the module's feed offers; null when it offers none. */
    fun getReactions(moduleId: String?): EmojiReactionsModel? =
        ConfigsRepository.getModuleById(moduleId)?.emojiReactions

    /** Shows the emojis with the item's counts; a tap reports the reaction to the listener. */
    fun bind(callback: EmojiBindingCallback, listener: FeedItemListener?) {
        // The container gets the emoji set and the item from the callback. When the listener is
        // null, taps are dropped.
        callback.getEmojiContainer().bind(callback.getEmojiReactionsModel(), callback.getFeedDataItem()) { item, id, hasOld, oldId ->
            listener?.onReaction(item, id, hasOld, oldId)
        }
    }

    /**
     * Does the same as bind.
     */
    fun bindReactions(callback: EmojiBindingCallback, listener: FeedItemListener?) = bind(callback, listener)
}
