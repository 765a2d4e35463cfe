/*
 * TargetMapper picks the DialogCategory whose name equals a module's type, so renaming a constant
 * breaks that match.
 */
package rtl2.whitelabel.core.config

/** What a config module shows; the names are those of the screens' DialogCategory. */
enum class ModuleTypes {
    NEWS,
    MORE,
    WEBVIEW,
    START_PAGE,
    FEED_PAGE,
    VIDEOS,
    PERSON_OVERVIEW,
    PERSON_DETAILS,
    USER_PROFILE,
    USER_POINTS,
    CHAT,
    RANKING,
    PUSH_SETTINGS,
    SUBSCRIPTION_SETTINGS,
    VOTING
}
