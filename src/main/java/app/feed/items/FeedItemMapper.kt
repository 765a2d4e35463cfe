/*
 * Turns feed items and teaser rows into NavigationEvent objects that name the screen to open and
 * the payload to hand it. map picks one builder per feedType. Most builders return null when the
 * field that kind needs is missing, so callers must treat null as "open nothing". Some paths act
 * besides or instead of navigating: podcasts are pushed to EventDispatcher.podcastClicks, and
 * createPlayer sets the player state to END on each call. Teaser rows go through createTeaser,
 * which reads module definitions from ConfigsRepository.
 */
package app.feed.items

import android.text.TextUtils
import app.analytics.SetupError
import extensions.hasText
import events.EventDispatcher
import events.PlayerState
import navigation.ActionSource
import navigation.ActionType
import navigation.Navigation
import navigation.NavigationEvent
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.ModuleTypes
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedType
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.core.start.data.FeedTeaserRow
import rtl2.whitelabel.core.start.data.More
import jalverix.VideoTracker

object FeedItemMapper {

    /**
     * Built without checking any payload field, so an article item always yields an event.
     */
    private fun createArticle(payload: FeedDataItem) =
        NavigationEvent(ActionType.FEED_ARTICLE, ActionSource.ARTICLE, payload)

    /**
     * Null when the item has no galleryImages, so a gallery without images opens nothing.
     */
    private fun createGallery(payload: FeedDataItem): NavigationEvent? =
        payload.galleryImages?.let {
            NavigationEvent(ActionType.NEWS_GALLERY, ActionSource.NEWS_GALLERY, payload)
        }

    /**
     * Null for a null or empty linkUri. Otherwise the result is whatever Navigation.resolve passed
     * to its callback before returning; if it has not called back by then, null is returned.
     */
    private fun createLink(payload: FeedDataItem): NavigationEvent? {
        var navigationEvent: NavigationEvent? = null
        if (!TextUtils.isEmpty(payload.linkUri)) {
            Navigation.resolve(payload.linkUri) {
                navigationEvent = it
            }
        }
        return navigationEvent
    }

    /**
     * Only items whose containsPageContent() is true open the extended news view; all others give
     * null.
     */
    private fun createNews(feedDataItem: FeedDataItem): NavigationEvent? =
        if (feedDataItem.containsPageContent()) {
            NavigationEvent(ActionType.FEED_ARTICLE, ActionSource.NEWS_EXTENDED, feedDataItem)
        } else {
            null
        }

    /**
     * Opens the main screen with a new Module built from the More entry's view and filter; null
     * when no More is given.
     */
    private fun createMoreFeed(more: More?) = more?.let {
        NavigationEvent(
            ActionType.MAIN,
            ActionSource.FEED_PAGE,
            Module(it.view, it.filter)
        )
    }

    // Podcasts are handed to the dispatcher; no screen is opened for them
    private fun createPodcast(payload: FeedDataItem): NavigationEvent? {
        // Fields are set on the result of copy(), not on payload.podcast itself. When the item has
        // no podcast nothing is emitted, and the result is null in both cases.
        payload.podcast?.let {
            it.copy().also { podcast ->
                podcast.imageUrl = payload.image
                podcast.accountName = payload.accountName
                podcast.date = payload.dateTimePair.first
                podcast.time = payload.dateTimePair.second
                podcast.itemId = payload.itemStringId
                // The podcast's own title moves into description, and the next line puts the feed
                // item's title in its place.
                podcast.description = it.title
                podcast.title = payload.title
                EventDispatcher.podcastClicks.onNext(podcast)
            }
        }
        return null
    }

    private fun createPoll(payload: FeedDataItem): NavigationEvent? =
        payload.poll?.let {
            NavigationEvent(ActionType.NEWS_POLL, ActionSource.NEWS_POLL, payload)
        }

    private fun createSwingOMeter(payload: FeedDataItem): NavigationEvent? =
        payload.swingOMeter?.let {
            NavigationEvent(ActionType.NEWS_SWING_O_METER, ActionSource.NEWS_SWING_O_METER, payload)
        }

    private fun createSwiper(payload: FeedDataItem): NavigationEvent? =
        payload.swiper?.let {
            NavigationEvent(ActionType.NEWS_SWIPER, ActionSource.NEWS_SWIPER, payload)
        }

    private fun createQuiz(payload: FeedDataItem): NavigationEvent? =
        payload.quiz?.let {
            NavigationEvent(ActionType.NEWS_QUIZ, ActionSource.NEWS_QUIZ, payload)
        }

    /**
     * Uses the same quiz action and source as createQuiz but requires powerQuiz instead of quiz.
     */
    fun createPowerQuiz(payload: FeedDataItem): NavigationEvent? =
        payload.powerQuiz?.let {
            NavigationEvent(ActionType.NEWS_QUIZ, ActionSource.NEWS_QUIZ, payload)
        }

    /**
     * Builds the power poll event without checking any payload field, so it never returns null.
     */
    fun createZenneLia(payload: FeedDataItem): NavigationEvent? =
        NavigationEvent(ActionType.POWER_POLL, ActionSource.POWER_POLL, payload)

    private fun createRanking(payload: FeedDataItem) =
        NavigationEvent(ActionType.RANKING, ActionSource.RANKING, payload)

    private fun createTextImage(payload: FeedDataItem) =
        NavigationEvent(ActionType.NEWS_TEXT_IMAGE, ActionSource.NEWS_TEXT_IMAGE, payload)

    /**
     * The share fields and author are written onto the item's own video object before it goes to
     * createPlayer. A null video is passed on as is.
     */
    private fun createVideo(payload: FeedDataItem): NavigationEvent? = payload.video.let {
        it?.shareUri = payload.shareUri
        it?.shareId = payload.itemStringId
        it?.shareTitle = payload.title
        it?.author = payload.author
        return@let createPlayer(it)
    }

    /**
     * Looks up the VIDEOS module, sets openClips = true on it and wraps it. Null when no such
     * module is configured.
     */
    private fun createVideosModule(): NavigationEvent? =
        ConfigsRepository.getModuleByType(ModuleTypes.VIDEOS)?.let {
                NavigationEvent(ActionType.MAIN, ActionSource.VIDEOS, it.apply {
                    openClips = true
                })
            }

    /**
     * FEED goes to its More link, VIDEO to the videos module and PERSON to the person overview.
     * Any of the three can give null.
     */
    fun createTeaser(type: FeedTeaserRow.TeaserType, more: More?): NavigationEvent? =
        when (type) {
            FeedTeaserRow.TeaserType.FEED -> createMoreFeed(more)
            FeedTeaserRow.TeaserType.VIDEO -> createVideosModule()
            FeedTeaserRow.TeaserType.PERSON -> createPersonOverview()
        }

    /**
     * Sets the player state to END before checking the video, so the state changes even when null
     * is returned. Without an HLS URL that passes hasText, the video is reported to VideoTracker
     * with SetupError and nothing opens.
     */
    fun createPlayer(video: Video?): NavigationEvent? {
        EventDispatcher.setPlayerState(PlayerState.END)
        return if (video?.urlHls.hasText()) {
            NavigationEvent(ActionType.MEDIA_PLAYER, ActionSource.MEDIA_PLAYER, video)
        } else {
            VideoTracker.trackProgress(video, SetupError)
            null
        }
    }

    fun createPersonOverview(): NavigationEvent? =
        ConfigsRepository.getModuleByType(ModuleTypes.PERSON_OVERVIEW)?.let {
            NavigationEvent(ActionType.MAIN, ActionSource.PERSON_OVERVIEW, it)
        }

    /**
     * The when has no else branch, so it must list every FeedType, and a new type needs a branch
     * here. DEFAULT, AD_PLACEHOLDER and TOP_FLOP have no target and yield null.
     */
    fun map(feedDataItem: FeedDataItem): NavigationEvent? {
        return when (feedDataItem.feedType) {
            FeedType.NEWS -> createNews(feedDataItem)

            FeedType.TEXT -> createTextImage(feedDataItem)
            // Image links and social posts all navigate through their linkUri, which Navigation
            // resolves.
            FeedType.IMAGE_LINK,
            FeedType.FB_POST,
            FeedType.FB_VIDEO,
            FeedType.FB_PHOTO,
            FeedType.INSTAGRAM_POST,
            FeedType.INSTAGRAM_VIDEO,
            FeedType.TWITTER_POST,
            FeedType.TWITTER_VIDEO -> createLink(feedDataItem)
            FeedType.VIDEO -> createVideo(feedDataItem)
            FeedType.ARTICLE -> createArticle(feedDataItem)
            FeedType.QUIZ -> createQuiz(feedDataItem)
            FeedType.POLL -> createPoll(feedDataItem)
            FeedType.GALLERY -> createGallery(feedDataItem)
            FeedType.SWIPER -> createSwiper(feedDataItem)
            FeedType.POWER_QUIZ -> createPowerQuiz(feedDataItem)
            FeedType.SWING_O_METER -> createSwingOMeter(feedDataItem)
            FeedType.POWER_POLL -> createZenneLia(feedDataItem)
            FeedType.PODCAST -> createPodcast(feedDataItem)
            FeedType.RANKING -> createRanking(feedDataItem)
            FeedType.DEFAULT -> null
            FeedType.AD_PLACEHOLDER -> null
            FeedType.TOP_FLOP -> null
        }
    }
}
