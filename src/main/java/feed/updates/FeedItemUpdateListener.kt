/*
 * Receives the subscription that FeedItemUpdater opens, so the owner decides how long updates keep
 * flowing.
 */
package feed.updates

import io.reactivex.disposables.Disposable

/** A view model that keeps a subscription to feed item updates for as long as it lives. */
interface FeedItemUpdateListener {
    fun addDisposable(disposable: Disposable)
}
