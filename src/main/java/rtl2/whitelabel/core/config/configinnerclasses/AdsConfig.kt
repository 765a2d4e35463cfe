/*
 * Holds an ad zone and places it under a shared base zone, read once.
 */
package rtl2.whitelabel.core.config.configinnerclasses

import rtl2.whitelabel.core.featuresConfig

data class AdsConfig(
    val zone: String? = null
) {
    companion object {
        val BASE_ZONE: String by lazy { featuresConfig.r() }
    }

    val adZone get() = "$BASE_ZONE/$zone"
}
