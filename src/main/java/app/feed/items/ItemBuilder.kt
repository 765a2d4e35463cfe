/*
 * Stores the settings for building feed items. Each setter stores one value and returns the same
 * builder, so calls can be chained. The getters read the values back. There is no build step; code
 * that takes the builder reads what it needs through the getters.
 */
package app.feed.items

import feed.updates.FeedItemListener

import rtl2.whitelabel.core.config.configinnerclasses.SegmentControlData
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel

class ItemBuilder <T>  {
    @Suppress("UNCHECKED_CAST")
    private var data: T = Unit as T
    private var emojiReactionsModel: EmojiReactionsModel? = null
    private var feedItemListener: FeedItemListener? = null
    private var itemWidth: Int? = null
    private var segmentControlData: SegmentControlData? = null
    /**
     * This field alone starts as true rather than null. setBoxedLayout(null) can still set it to
     * null, and getBoxedLayout returns that null as it is.
     */
    private var boxedLayout: Boolean? = true

    fun setFeedItemListener(feedItemListener: FeedItemListener?): ItemBuilder<T>  {
        this.feedItemListener = feedItemListener
        return this
    }

    fun setData(data: T): ItemBuilder<T>  {
        this.data = data
        return this
    }

    fun setEmojiReactionsModel(emojiReactionsModel: EmojiReactionsModel?): ItemBuilder<T>  {
        this.emojiReactionsModel = emojiReactionsModel
        return this
    }

    fun getData(): T {
        return data
    }

    fun getEmojiReactionsModel(): EmojiReactionsModel? {
        return emojiReactionsModel
    }

    fun getFeedItemListener(): FeedItemListener? {
        return feedItemListener
    }

    fun getItemWidth(): Int {
        // An unset width reads as 0.
        return itemWidth ?: 0
    }

    fun getSegmentControlData(): SegmentControlData? {
        return segmentControlData
    }

    fun getBoxedLayout(): Boolean? {
        return boxedLayout
    }

    /**
     * Any Int is stored without a check, including 0 and negative values.
     */
    fun setItemWidth(itemWidth: Int): ItemBuilder<T>  {
        this.itemWidth = itemWidth
        return this
    }

    fun setSegmentControlData(segmentedControlData: SegmentControlData?): ItemBuilder<T>  {
        this.segmentControlData = segmentedControlData
        return this
    }

    fun setBoxedLayout(boxedLayout: Boolean?): ItemBuilder<T>  {
        this.boxedLayout = boxedLayout
        return this
    }
}
