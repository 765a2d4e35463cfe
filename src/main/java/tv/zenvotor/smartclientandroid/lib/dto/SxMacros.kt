package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context

import com.squareup.moshi.JsonClass

/**
 * The ad request macros sent with the environment variables.
 */
@JsonClass(generateAdapter = true)
data class SxMacros(
    val adCategories: List<String>? = null,
    val appName: String? = null,
    val appBundle: String? = null,
    val apiFrameworks: List<Int>? = null,
    val blockedCategories: List<String>? = null,
    val breakPosition: SxBreakPosition? = null,
    val clickType: SxClickType? = null,
    val contentId: String? = null,
    val contentPlayhead: String? = null,
    val contentUri: String? = null,
    val deviceIp: String? = null,
    val domain: String? = null,
    val extension: List<String>? = null,
    val ifa: String? = null,
    val ifaType: String? = null,
    val inventoryState: List<String>? = null,
    val latLong: String? = null,
    val limitAdTracking: Int? = null,
    val mediaMime: List<String>? = null,
    val mediaPlayhead: String? = null,
    val pageUrl: String = "",
    val placementType: Int? = null,
    val playerCapabilities: List<SxPlayerCapabilities>? = null,
    val regulations: List<String>? = null,
    val verificationVendors: List<String>? = null
) {
    // The configuration fields of the same names, and the app's package as its bundle
    constructor(context: Context, config: SxConfiguration) : this(
        adCategories = config.adCategories,
        appName = config.appName,
        appBundle = context.packageName,
        apiFrameworks = config.apiFrameworks,
        blockedCategories = config.blockedCategories,
        breakPosition = config.breakPosition,
        clickType = config.clickType,
        contentId = config.contentId,
        contentUri = config.contentUri,
        deviceIp = config.deviceIp,
        domain = config.domain,
        extension = config.extension,
        ifa = config.ifa,
        ifaType = config.ifaType,
        inventoryState = config.inventoryState,
        latLong = config.latLong,
        limitAdTracking = config.limitAdTracking,
        mediaPlayhead = config.mediaPlayhead,
        placementType = config.placementType.code,
        playerCapabilities = config.playerCapabilities,
        regulations = config.regulations,
        verificationVendors = config.verificationVendors
    )
}
