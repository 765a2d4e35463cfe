package tv.zenvotor.smartclientandroid.lib.dto

import j.g.a.JsonAdapter
import j.g.a.JsonClass
import j.g.a.Moshi

/**
 * A key missing from the JSON takes its default here (desiredBitrate 1400), because the generated
 * adapter passes a bitmask to the defaults constructor; a key sent as null stays null.
 */
@JsonClass(generateAdapter = true)
data class SxEnvironmentVariables(
    val desiredBitrate: Int? = 1400,
    val desiredMimeTypes: List<String>? = listOf("progressive", "dash", "hls"),
    val deviceType: SxDeviceType? = null,
    val connectionType: SxConnectionType? = null,
    val networkReachability: SxConnectionType? = null,
    val playerHeight: Int? = 1920,
    val playerWidth: Int? = 1080,
    val playerSize: Pair<Int, Int>? = Pair(1920, 1080),
    val screenHeight: Int? = 1920,
    val screenWidth: Int? = 1080,
    val deviceScreenSize: DeviceScreenSize? = null,
    val pageTitle: String? = null,
    val allowInswipe: Boolean? = null,
    val fif: String? = null,
    val of: String? = null,
    val blocked: Boolean? = null,
    val macro: SxMacros? = null
) {

    companion object {

        /**
         * Builds a new Moshi instance on every call, so each parse pays for adapter setup again.
         */
        internal fun getMoshiBuilder(): JsonAdapter<SxEnvironmentVariables> =
            Moshi.Builder()
                .add(SXAdapter)
                .add(SXAdapterFactory())
                .build()
                .adapter(SxEnvironmentVariables::class.java)

        @JsonClass(generateAdapter = true)
        data class DeviceScreenSize(
            var height: Int? = null,
            var width: Int? = null
        )
    }
}

fun String.fromJson(): SxEnvironmentVariables? =
    SxEnvironmentVariables.getMoshiBuilder().fromJson(this)
