/*
 * Kinds of horizontal teaser rows. fromTeaserType maps each feed row type to exactly one kind,
 * with PERSON becoming ACTOR. PODCAST has no source type, so fromTeaserType never returns it.
 */
package app.feed.items

import rtl2.whitelabel.core.start.data.FeedTeaserRow

enum class TeaserKind {
    PODCAST,
    VIDEO,
    ACTOR,
    FEED;

    companion object {

        fun fromTeaserType(teaserType: FeedTeaserRow.TeaserType): TeaserKind =
            when (teaserType) {
                FeedTeaserRow.TeaserType.FEED -> FEED
                FeedTeaserRow.TeaserType.PERSON -> ACTOR
                FeedTeaserRow.TeaserType.VIDEO -> VIDEO
            }
    }
}
