package rtl2.whitelabel.core.ads

/** The places of a feed page where ads may be shown. */
enum class AdPosition { TOP, MIDDLE, BOTTOM }
