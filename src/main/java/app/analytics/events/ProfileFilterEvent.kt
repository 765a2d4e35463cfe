package app.analytics.events

/**
 * The screen name is the filter prefixed, e.g. "likes" gives "Profil: likes".
 */
class ProfileFilterEvent(filterName: String) : ScreenEvent2("Profil: $filterName")
