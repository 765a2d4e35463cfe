package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context

import java.io.IOException

import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEnvironmentVariables
import tv.zenvotor.smartclientandroid.lib.dto.fromJson
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPluginError
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

@Suppress("KDocUnresolvedReference")
interface CoreCommandDispatcher : EventDispatcher {

    /**
     * The envVars default of both adTag overloads reads this. When a call omits envVars, a new
     * SxEnvironmentVariables is built from context and config and serialised to JSON.
     */
    val context: Context
    /**
     * The skipAdDuration default falls back to this only when IDebugSettings.debugSettings is null
     * or gives no skipOffset. A debug skipOffset always wins over it. The overload without
     * autoPlay forwards with autoPlay set to true. If envVars is passed explicitly as null, it
     * throws NullPointerException before loadAd(IAdSlot) is reached.
     */
    val config: SxConfiguration

    /**
     * Loads an ad based on the given slot.
     *
     * @param adSlot - The ad slot containing ad details.
     */
    suspend fun loadAd(adSlot: IAdSlot)

    /**
     * Overloaded function to load an ad using an ad tag with automatic playback enabled.
     *
     * @param adTag The ad tag as a [String].
     * @param opener Optional opener.
     * @param closer Optional closer.
     * @param bumper Optional bumper.
     * @param envVars Optional environment variables encoded as a JSON string. If unspecified, uses
     *        [SxEnvironmentVariables] factory definition as created from the current context and config.
     * @param skipAdDuration Optional duration until the ad can be skipped. If unspecified, uses
     *        [IDebugSettings.skipOffset] as set in the static debug settings or, if not present, uses
     *        [SxConfiguration.skipAdDuration] fallback definition.
     */
    suspend fun loadAd(
        adTag: String,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null,
        envVars: String? = SxEnvironmentVariables(context, config).toJson(),
        skipAdDuration: Int = IDebugSettings.debugSettings?.skipOffset ?: (config.skipAdDuration)
    ) = loadAd(adTag, true, opener, closer, bumper, envVars, skipAdDuration)

    /**
     * Overloaded function to load an ad using an ad tag with an optional configuration for playback and environment variables.
     *
     * @param adTag The ad tag as a [String].
     * @param autoPlay Optional flag to specify whether the ad should start playing automatically. Defaults to `true`.
     * @param opener Optional opener.
     * @param closer Optional closer.
     * @param bumper Optional bumper.
     * @param envVars Optional environment variables encoded as a JSON string. If unspecified, uses
     *        [SxEnvironmentVariables] factory definition as created from the current context and config.
     * @param skipAdDuration Optional duration until the ad can be skipped. If unspecified, uses
     *        [IDebugSettings.skipOffset] as set in the static debug settings or, if not present, uses
     *        [SxConfiguration.skipAdDuration] fallback definition.
     */
    suspend fun loadAd(
        adTag: String,
        autoPlay: Boolean = true,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null,
        envVars: String? = SxEnvironmentVariables(context, config).toJson(),
        skipAdDuration: Int = IDebugSettings.debugSettings?.skipOffset ?: config.skipAdDuration
    ) = loadAd(
        SxAdSlot(
            adTag, autoPlay, opener, false, closer, false,
            bumper, false, envVars?.fromJson()!!, skipAdDuration
        )
    )

    /**
     * Starts playback for the currently loaded ad slot.
     */
    suspend fun startAdSlot()

    /**
     * Skips the currently playing ad.
     */
    suspend fun skipCurrentAd()

    /**
     * Retrieves the public information of the currently loaded ad.
     *
     * @return The SxPublicAd object containing ad details.
     */
    @Throws(IOException::class)
    suspend fun getPublicAd(): SxPublicAd?

    /**
     * Retrieves public slot information for the currently loaded ad.
     *
     * See [SxPublicAdSlot] for further details.
     *
     * @return The SxPublicAdSlot object containing slot details.
     */
    @Throws(IOException::class)
    suspend fun getPublicAdSlot(): SxPublicAdSlot?

    /**
     * Checks if the current ad provides a click-through URL.
     *
     * @return A boolean indicating if a click through URL is available.
     */
    suspend fun hasClickThrough(): Boolean

    /**
     * Performs the click-through of the current ad.
     */
    suspend fun clickThrough(): String?

    /**
     * Retrieves the viewability verifications for the current ad.
     *
     * @return A list of SxAdVerification objects for the current ad.
     */
    suspend fun getAdVerification(): List<SxAdVerification>?

    /**
     * Retrieves the [SxAdInfo] object of the currently loaded ad.
     *
     * @return The SxAdInfo object of the currently loaded ad.
     */
    @Throws(IOException::class)
    suspend fun getAdInfo(): SxAdInfo?

    /**
     * Retrieves the currently reported plugin error.
     *
     * @return The SxPluginError currently reported by the plugin.
     */
    @Throws(IOException::class)
    suspend fun getPluginError(): SxPluginError?
}
