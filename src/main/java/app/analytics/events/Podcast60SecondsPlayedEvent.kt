/*
 * Tracking event keyed AudioPlayer60SecondsPlayed that copies a podcast's item id, title, account
 * name, date and time.
 */
package app.analytics.events

import app.analytics.AudioPlayer60SecondsPlayed
import app.analytics.TrackingEvent as EventKey
import rtl2.whitelabel.core.feed.data.innernewsitem.Podcast

class Podcast60SecondsPlayedEvent(podcast: Podcast) : BaseTrackingEvent() {

    init {
        // Missing podcast fields become empty strings, so every add call gets a non-null value.
        addItemId(podcast.itemId.orEmpty())

        // The title falls back to the description only when the title is null. An empty title is
        // kept as is.
        val title = podcast.title ?: podcast.description.orEmpty()
        addTitle(title)

        addAccountName(podcast.accountName.orEmpty())
        addDate(podcast.date.orEmpty())
        addTime(podcast.time.orEmpty())
    }

    override fun getKey(): EventKey = AudioPlayer60SecondsPlayed
}
