package rtl2.whitelabel.core.config

/** The consent vendor ids of the config (ConsentVendor falls back to VendorType's ids). */
data class Consent(
    val googleAnalytics: String? = null,
    val googleFirebase: String? = null,
    val grunerUndJahr: String? = null,
    val zenvotor: String? = null,
    val infonline: String? = null,
    val googleAdvertisingProducts: String? = null,
    val nielsen: String? = null,
    val branch: String? = null
)
