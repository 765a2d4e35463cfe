/*
 * The ad kinds a voting can show; AppConfig stores one of them.
 */
package app.config

/** Which ad a voting shows (featuresConfig.adType()). */
enum class AdType {
    SC_AD_TYPE,
    GOOGLE_AD_TYPE,
    STORE_AD_TYPE
}
