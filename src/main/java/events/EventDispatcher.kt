/*
 * Shares media events across the app through Rx subjects. Podcast taps reach only the subscribers
 * present at that moment, while the player state keeps its latest value for anyone who subscribes
 * later.
 */
package events

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import rtl2.whitelabel.core.feed.data.innernewsitem.Podcast

/** Hands player events from the feeds to whoever plays media. */
object EventDispatcher {
    /** Podcasts tapped in a feed, to be played. */
    val podcastClicks: PublishSubject<Podcast> = PublishSubject.create()

    val playerState: BehaviorSubject<PlayerState> = BehaviorSubject.create()

    /**
     * Sends the state to the current subscribers and makes it the first value that new subscribers
     * receive.
     */
    fun setPlayerState(state: PlayerState) = playerState.onNext(state)
}

enum class PlayerState { END }
