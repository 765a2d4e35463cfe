/*
 * Reports how long a podcast played, keyed AudioPlayerDuration, with the podcast's id, title,
 * account, date and time.
 */
package app.analytics.events

import app.analytics.AudioPlayerDuration
import app.analytics.TrackingEvent
import rtl2.whitelabel.core.feed.data.innernewsitem.Podcast

class PodcastEvent(
    podcast: Podcast,
    watchedDurationInSeconds: Long,
) : BaseTrackingEvent() {

    init {
        addItemId(podcast.itemId.orEmpty())
        // Uses the description when title is null, and an empty string when both are null.
        addTitle(podcast.title ?: podcast.description.orEmpty())
        addAccountName(podcast.accountName.orEmpty())
        addDate(podcast.date.orEmpty())
        addTime(podcast.time.orEmpty())

        addCustomMetric(2, watchedDurationInSeconds.toFloat())
    }

    override fun getKey(): TrackingEvent = AudioPlayerDuration
}
