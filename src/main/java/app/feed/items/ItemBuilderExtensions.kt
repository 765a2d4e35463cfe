/*
 * Lets a builder set up for one data type be reused for another. The copy takes the new data and
 * keeps the layout, reactions, segment data, listener and width.
 */
package app.feed.items

/**
 * Copies every setting into a new builder, so an unset width becomes an explicit 0.
 */
fun <T> ItemBuilder<*>.copyWithData(data: T): ItemBuilder<T> {
    return ItemBuilder<T>()
        .setData(data)
        .setBoxedLayout(this.getBoxedLayout())
        .setEmojiReactionsModel(this.getEmojiReactionsModel())
        .setSegmentControlData(this.getSegmentControlData())
        .setFeedItemListener(this.getFeedItemListener())
        .setItemWidth(this.getItemWidth())
}
