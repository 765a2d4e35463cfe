/*
 * Holds build values and feature switches in one immutable object. Some switches are public
 * properties; others are private constructor values read through functions. DefaultAppConfig
 * builds the one instance the app passes around.
 */
package app.config

/**
 * The app's build values and feature switches. CoreController and TrackingManager both take
 * [DefaultAppConfig.instance]; the code reads it as featuresConfig.
 */
class AppConfig(
    val flavor: String,
    val versionString: String,
    private val versionCode: Int,
    val isEnabled: Boolean,
    val isPremiumOnly: Boolean,
    val isLiveEnabled: Boolean,
    private val branchIoEnabled: Boolean,
    private val jalveRixEnabled: Boolean,
    private val gujemsEnabled: Boolean,
    private val postVotePromptEnabled: Boolean,
    private val nielsenAppId: String,
    private val adType: AdType
) {
    fun versionCode() = versionCode
    fun isBranchIoEnabled() = branchIoEnabled
    fun isJalveRixEnabled() = jalveRixEnabled
    fun isGujemsEnabled() = gujemsEnabled
    fun isPostVotePromptEnabled() = postVotePromptEnabled
    fun nielsenAppId() = nielsenAppId
    fun adType() = adType
}

/** This app's values. */
object DefaultAppConfig {
    /**
     * Built when DefaultAppConfig is first accessed: live flavor, store ads, isEnabled,
     * isPremiumOnly and gujems off, and the remaining feature switches on.
     */
    val instance = AppConfig(
        flavor = "live",
        versionString = "3.0.10",
        versionCode = 30010,
        isEnabled = false,
        isPremiumOnly = false,
        isLiveEnabled = true,
        branchIoEnabled = true,
        jalveRixEnabled = true,
        gujemsEnabled = false,
        postVotePromptEnabled = true,
        nielsenAppId = "YOUR_NIELSEN_APP_ID",
        adType = AdType.STORE_AD_TYPE
    )
}
