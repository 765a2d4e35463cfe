package rtl2.whitelabel.common.theme

/** What of a themed view follows the theme. */
enum class ThemeTarget { BACKGROUND_TINT_COLOR, BACKGROUND_IMAGE }
