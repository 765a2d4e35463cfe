package rtl2.whitelabel.core.utils

/** The advertising id and the user's opt-out, as AdUtils reads them. */
data class AdInfo(val adId: String? = null, val hasOptedOutOfAds: Boolean = true)
