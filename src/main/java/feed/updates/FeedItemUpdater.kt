/*
 * Carries changed feed items from the handlers through one Rx subject into live data of single
 * events. Screens observe that live data and hand each item to FeedAdapter, which uses
 * copyUpdateFields to write the changes into the row's own item.
 */
package feed.updates

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.utils.SingleEvent

/**
 * Hands a changed feed item (after a reaction or a vote) to the feeds that show it. Updates reach
 * the live data while a subscribed view model lives.
 */
object FeedItemUpdater {
    private val updates = PublishSubject.create<FeedDataItem>()
    private val feedItemLiveData = MutableLiveData<SingleEvent<FeedDataItem>>()

    fun getFeedItemLiveData(): LiveData<SingleEvent<FeedDataItem>> = feedItemLiveData

    fun subscribeToFeedItemUpdates(listener: FeedItemUpdateListener) {
        // Each listener adds its own subscription. With two subscribed view models alive, every
        // update is posted twice.
        listener.addDisposable(updates.subscribe { feedItemLiveData.postValue(SingleEvent(it)) })
    }

    fun onFeedItemUpdated(feedDataItem: FeedDataItem) {
        // When no subscriber is alive, the update is lost, because a PublishSubject keeps nothing.
        updates.onNext(feedDataItem)
    }

    /** Copies what a reaction or an answer changes into the item a row still holds. */
    fun copyUpdateFields(target: FeedDataItem?, source: FeedDataItem) {
        // A null target changes nothing. Only the reaction counts, the own reaction and the
        // response action are copied.
        target?.reactionCounts = source.reactionCounts
        target?.ownReaction = source.ownReaction
        target?.userResponseAction = source.userResponseAction
    }
}
