/*
 * Names what a NavigationEvent does. A receiver can change it later through applyActionType.
 */
package navigation

enum class ActionType {
    ADS,
    CHAT,
    FEED_ARTICLE,
    FEED_PAGE,
    MAIN,
    MEDIA_PLAYER,
    NEWS_GALLERY,
    NEWS_POLL,
    NEWS_QUIZ,
    NEWS_SWING_O_METER,
    NEWS_SWIPER,
    NEWS_TEXT_IMAGE,
    POWER_POLL,
    RANKING,
    VOTING,
    WEBVIEW
}
