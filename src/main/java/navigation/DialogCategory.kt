/*
 * Lists the screens that a NavigationEvent can lead to. When an event's payload is not a Module,
 * the lowercased name of its category also serves as its screen name.
 */
package navigation

/**
 * The screen a NavigationEvent leads to. A Router shows the fragment of each category it registers.
 */
enum class DialogCategory {
    ADS,
    ARTICLE,
    BLANK,
    CHAT,
    DEEP_LINK,
    FEED_PAGE,
    MEDIA_PLAYER,
    MORE,
    NEWS,
    NEWS_EXTENDED,
    NEWS_GALLERY,
    NEWS_IMAGE_DETAILS,
    NEWS_POLL,
    NEWS_QUIZ,
    NEWS_SWING_O_METER,
    NEWS_SWIPER,
    NEWS_TEXT_IMAGE,
    PERSON_DETAILS,
    PERSON_OVERVIEW,
    POWER_POLL,
    PUSH_SETTINGS,
    RANKING,
    START_PAGE,
    SUBSCRIPTION_SETTINGS,
    USER_POINTS,
    USER_PROFILE,
    VIDEOS,
    VOTING,
    WEBVIEW
}
