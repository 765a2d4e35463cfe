package rtl2.whitelabel.core.epg.data

/** The button the teaser of the airing show offers. */
enum class EPGShowType { SHOW_CHAT_BUTTON, SHOW_CHECKIN_BUTTON }
