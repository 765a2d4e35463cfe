/*
 * Collects device, network, screen and configuration parameters into one nullable-field record and
 * turns it into JSON. The secondary constructor reads values from the Context and SxConfiguration,
 * and a debug setting, when present, replaces the matching device or config value. A single Moshi
 * adapter in the companion does both toJson and the String.fromJson extension. Its added adapters
 * write enums as ordinals or lowercase names and write Pair values as comma-joined text.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings.Companion.debugSettings
import tv.zenvotor.smartclientandroid.lib.utils.isConnectedToWan
import tv.zenvotor.smartclientandroid.lib.utils.isConnectedToWifi
import tv.zenvotor.smartclientandroid.lib.utils.screenHeight
import tv.zenvotor.smartclientandroid.lib.utils.screenWidth

/**
 * Class for defining the device parameters, serialized to JSON.
 */
@JsonClass(generateAdapter = true)
data class SxEnvironmentVariables(
    val desiredBitrate: Int? = null,
    /** List of mime types the device is able to play. */
    val desiredMimeTypes: List<String>? = null,
    /** Player type */
    val deviceType: SxDeviceType? = null,
    /** Type of network */
    val connectionType: SxConnectionType? = null,
    /** Network state, filled with the same value as the connection type */
    val networkReachability: SxConnectionType? = null,
    /** Player height */
    val playerHeight: Int? = null,
    /** Player width*/
    val playerWidth: Int? = null,
    /** Current player size */
    val playerSize: Pair<Int, Int>? = null,
    /** Screen height */
    val screenHeight: Int? = null,
    /** Screen width */
    val screenWidth: Int? = null,
    /** Device screen size */
    val deviceScreenSize: DeviceScreenSize? = null,
    /** Title of the current content. */
    val pageTitle: String? = null,
    /** Parameter to enable/disable in ad swipe. */
    val allowInswipe: Boolean? = null,
    /**  The frame in which the ad should be displayed.*/
    val fif: String? = null,
    val of: String? = null,
    val blocked: Boolean? = null,
    val macro: SxMacros? = null
) {
    // Debug settings, when present, override the values taken from the device and the configuration
    constructor(context: Context, config: SxConfiguration) : this(
        desiredBitrate = debugSettings?.desiredBitrate ?: config.desiredBitrate,
        desiredMimeTypes = debugSettings?.desiredMimeTypes ?: config.desiredMimeTypes,
        deviceType = debugSettings?.deviceType ?: SxDeviceType.getCurrent(context),
        connectionType = getConnectionType(context),
        networkReachability = getConnectionType(context),
        screenHeight = debugSettings?.displayHeight ?: context.screenHeight(),
        screenWidth = debugSettings?.displayWidth ?: context.screenWidth(),
        deviceScreenSize = DeviceScreenSize().apply {
            // Uses the same override-or-device lookup as screenHeight and screenWidth, so both
            // screen representations carry the same numbers.
            height = debugSettings?.displayHeight ?: context.screenHeight()
            width = debugSettings?.displayWidth ?: context.screenWidth()
        },
        macro = SxMacros(context, config)
    )

    /**
     * Goes through the shared companion adapter, so the custom Pair and enum encodings apply here.
     */
    fun toJson(): String {
        return jsonAdapter.toJson(this)
    }


    companion object {
        /**
         * Returns a debug override first; otherwise it asks the Context for the network state.
         */
        private fun getConnectionType(context: Context): SxConnectionType {
            if (debugSettings?.networkReachability != null) {
                // Matches the override by upper-cased name, so "wifi" gives WIFI; a name with no
                // matching constant makes valueOf throw IllegalArgumentException.
                return SxConnectionType.valueOf(
                    debugSettings?.networkReachability?.toString()?.uppercase(Locale.ROOT)
                        ?: SxConnectionType.UNKNOWN.name
                )
            }

            // Wi-Fi is checked before WAN, so a device reporting both is classed as WIFI.
            return when {
                context.isConnectedToWifi -> SxConnectionType.WIFI
                context.isConnectedToWan -> SxConnectionType.WWAN
                else -> SxConnectionType.UNKNOWN
            }
        }

        /**
         * Built once when the companion is first used and shared by toJson and String.fromJson.
         */
        internal val jsonAdapter = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(PairAdapter())
            .add(ClickTypeAdapter())
            .add(ConnectionTypeAdapter())
            .add(BreakPositionAdapter())
            .add(DeviceTypeAdapter())
            .build()
            .adapter(SxEnvironmentVariables::class.java)

        /**
         * A mutable holder; the secondary constructor fills it through apply rather than through
         * constructor arguments.
         */
        @JsonClass(generateAdapter = true)
        class DeviceScreenSize {
            var height: Int? = null
            var width: Int? = null
        }


        class PairAdapter {
            @FromJson
            fun fromJson(json: String): Pair<Int, Int> {
                // Expects "first,second", so "1920,1080" gives Pair(1920, 1080); any parts after
                // the second are ignored.
                val list = json.split(",")
                return Pair(list[0].toInt(), list[1].toInt())
            }

            @ToJson
            fun toJson(pair: Pair<Int, Int>?): String {
                // A null pair is written as an empty string instead of a JSON null.
                return if (pair != null) {
                    "${pair.first},${pair.second}"
                } else {
                    ""
                }
            }
        }


        class ClickTypeAdapter {
            @FromJson
            fun fromJson(json: Int): SxClickType {
                // Decodes by position in values(), so 0 gives the first constant; a number outside
                // the range throws ArrayIndexOutOfBoundsException.
                return SxClickType.values()[json]
            }

            @ToJson
            fun toJson(clickType: SxClickType?): Int {
                // A null click type is written as -1.
                return clickType?.ordinal ?: -1
            }
        }


        class ConnectionTypeAdapter {
            @FromJson
            fun fromJson(connectionType: Int): SxConnectionType {
                // Uses the same ordinal lookup as the click type, so JSON numbers depend on the
                // declaration order of SxConnectionType.
                return SxConnectionType.values()[connectionType]
            }

            @ToJson
            fun toJson(connectionType: SxConnectionType?): Int {
                // -1 marks a missing connection type.
                return connectionType?.ordinal ?: -1
            }
        }


        class BreakPositionAdapter {
            @FromJson
            fun fromJson(breakPosition: Int): SxBreakPosition {
                // Ordinal decoding, so reordering SxBreakPosition constants changes what stored
                // numbers mean.
                return SxBreakPosition.values()[breakPosition]
            }

            @ToJson
            fun toJson(breakPosition: SxBreakPosition?): Int {
                // A null break position is written as -1.
                return breakPosition?.ordinal ?: -1
            }
        }


        class DeviceTypeAdapter {

            @FromJson
            fun fromJson(deviceType: String): SxDeviceType {
                // Upper-cases the text before valueOf, so "phone" and "PHONE" both resolve, if a
                // constant named PHONE exists.
                return SxDeviceType.valueOf(deviceType.uppercase(Locale.ROOT))
            }

            @ToJson
            fun toJson(deviceType: SxDeviceType?): String {
                // Kotlin's toString on a null receiver returns "null", so a missing type is
                // written as the string "null".
                return deviceType.toString().lowercase(Locale.ROOT)
            }
        }
    }

}

/**
 * Parses JSON with the shared adapter and the same custom encodings that toJson uses.
 */
fun String.fromJson(): SxEnvironmentVariables? =
    SxEnvironmentVariables.jsonAdapter.fromJson(this)
