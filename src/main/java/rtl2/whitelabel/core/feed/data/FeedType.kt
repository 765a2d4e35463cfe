/*
 * Maps a feed item's type slug to a kind and flags the kinds that are videos.
 */
package rtl2.whitelabel.core.feed.data

/** The kind of a feed item, by the slug of its type. */
enum class FeedType(val slug: String, val isVideo: Boolean = false) {
    NEWS("news"),
    TEXT("text"),
    ARTICLE("article"),
    GALLERY("gallery"),
    IMAGE_LINK("image_link"),
    /**
     * isVideo is true only here and for FB_VIDEO, INSTAGRAM_VIDEO and TWITTER_VIDEO.
     */
    VIDEO("video", true),
    PODCAST("podcast"),
    QUIZ("quiz"),
    POLL("poll"),
    POWER_QUIZ("power_quiz"),
    POWER_POLL("power_poll"),
    SWIPER("swiper"),
    SWING_O_METER("swing_o_meter"),
    RANKING("ranking"),
    TOP_FLOP("top_flop"),
    FB_POST("fb_post"),
    FB_PHOTO("fb_photo"),
    FB_VIDEO("fb_video", true),
    INSTAGRAM_POST("instagram_post"),
    INSTAGRAM_VIDEO("instagram_video", true),
    TWITTER_POST("twitter_post"),
    TWITTER_VIDEO("twitter_video", true),
    AD_PLACEHOLDER("ad_placeholder"),
    DEFAULT("default");

    companion object {
        /**
         * Scans in declaration order; a null or unknown slug falls back to DEFAULT, so "reel"
         * gives DEFAULT.
         */
        fun fromSlug(slug: String?): FeedType = values().firstOrNull { it.slug == slug } ?: DEFAULT
    }
}
