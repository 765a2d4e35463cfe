package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context

import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.duration.toDuration

import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase.INSTREAM
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase.OUTSTREAM
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration.SxOrientation
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import tv.zenvotor.smartclientandroid.lib.utils.dpToPx
import tv.zenvotor.smartclientandroid.lib.utils.spToPx

val SxConfiguration.isInstream: Boolean get() = useCase == INSTREAM
val SxConfiguration.isOutstream: Boolean get() = useCase == OUTSTREAM

/**
 * Yields null when no SxOrientation has this ordinal.
 */
internal fun Int.toOrientation(): SxOrientation? = SxOrientation.values().firstOrNull { it.ordinal == this }

/**
 * "-2" and "-1" pass through unchanged. Any other text must match a size pattern, or an
 * UnsupportedOperationException is thrown.
 */
internal fun String.toSizeParameter(context: Context) = when (this) {
    "-2" -> -2
    "-1" -> -1
    else -> when {
        // A whole or decimal number, e.g. "12.5dip" drops the suffix and converts 12.5 dp,
        // truncated to Int.
        matches(Regex("\\d+(\\.\\d+)?dip")) -> {
            context.dpToPx(this.take(length - 3).toFloat())
        }
        matches(Regex("\\d+(\\.\\d+)?sp")) -> {
            context.spToPx(this.take(length - 2).toFloat())
        }
        else -> throw UnsupportedOperationException("Can not convert \"$this\" to dimension.")
    }.toInt()
}

/**
 * Data class for configuring ad playback and the ad request parameters.
 */
data class SxConfiguration(
    /** String id of the title (or 0 for none) */
    var title: Int = 0,

    /** Style for the title ([R.style.Player_Title] by default) */
    var titleStyle: Int = R.style.Player_Title,

    /** Should the mute button be visible in the ui? */
    var showMuteToggleButton: Boolean = true,

    /** Style of unmute icon button ([R.style.Player_MuteIcon_Unmute] by default) */
    var unmuteIconStyle: Int = R.style.Player_MuteIcon_Unmute,

    /** Style of mute icon button ([R.style.Player_MuteIcon_Mute] by default) */
    var muteIconStyle: Int = R.style.Player_MuteIcon_Mute,

    /** Should the player start already muted? */
    var initialMuted: Boolean = false,

    /** Determines the behaviour if an ad was not skipped */
    var onEndBehaviour: SxOnEndBehaviour = SxOnEndBehaviour.NOTHING,

    /** Determines the behaviour if an ad was skipped */
    var onEndBehaviourWhenSkipped: SxOnEndBehaviour = SxOnEndBehaviour.COLLAPSE,

    /** Style of repeat button */
    var repeatButtonStyle: Int = R.style.Player_RepeatButton,

    /** Should the ad be skippable if skip offset passes? */
    var allowAdSkipping: Boolean = true,

    /**
     * This option determines the skip button visibility mode (combination of value and
     * [allowAdSkipping]):
     *
     * > -1: mode is [SkipButtonVisibility.VISIBILITY_FLAGS], x >= 0: mode is
     * [SkipButtonVisibility.GRACETIME]
     *
     * In mode [SkipButtonVisibility.VISIBILITY_FLAGS] the skip button visibility is controlled by
     * the skip offset and [allowAdSkipping]. In mode [SkipButtonVisibility.GRACETIME] the skip
     * button is not visible at all, but clicking at the ad video will act like a click to the skip
     * button, after x milliseconds passed.
     */
    var skipAdDuration: Int = -1,

    /** Text (id) for skip ad button */
    var skipButtonText: Int = R.string.skip_button_text,

    /** Skip button style, if skip mode is [SkipButtonVisibility.VISIBILITY_FLAGS] */
    var skipButtonStyle: Int = R.style.Player_SkipButton,

    /** If showPlaybackProgress is true, a progress bar is shown at the bottom of every screen */
    var showPlaybackProgress: Boolean = true,

    /** Style of progress bar at the bottom side of the ad screen */
    var progressBarStyle: Int = R.style.Player_ProgressBar,

    /**
     * Determines to which part the ad is clickable. Also controls if a dialog is shown if the ad
     * is clicked
     */
    var clickType: SxClickType = SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG,

    /** Click through dialog title (id) (0 for none) */
    var clickThroughDialogTitle: Int = 0,

    /** Click through dialog message (id) */
    var clickThroughDialogMessage: Int = R.string.clickthroughDialogMessage,

    /** Click through dialog positive label */
    var clickThroughDialogPositiveAnswer: Int = R.string.clickthroughDialogPositiveLabel,

    /** Click through dialog negative label */
    var clickThroughDialogNegativeAnswer: Int = R.string.clickthroughDialogNegativeLabel,

    /** Click through listener to intercept the click and add some logic... */
    var clickThroughListener: (((Boolean) -> Unit) -> Boolean)? = null,

    /** Layout configuration */
    var layoutConfiguration: SxLayoutConfiguration = SxLayoutConfiguration(),

    /** The desired bitrate or -1 based on the network (defaults to -1) */
    var desiredBitrate: Int = -1,

    /**
     * Desired MimeTypes of the available VAST Media Files. The best two candidates are chosen by
     * this order, for mobile and desktop
     */
    var desiredMimeTypes: List<String> = listOf("video/mp4"),

    /** (Content) Ad categories */
    val adCategories: List<String> = emptyList(),

    /** (Ol) Supported API frameworks (defaults to OMID = 7) */
    val apiFrameworks: List<Int> = listOf(7),

    /** (App Request Param) Application Name */
    val appName: String = "",

    /** (Ol, Na Format, Top Array) Blocked Ad Categories */
    val blockedCategories: List<String> = emptyList(),

    /** (Ol, Number Format) Position of the ad in case of multiple ads */
    val breakPosition: SxBreakPosition = SxBreakPosition.OTHER,

    /**
     * (Content) ID assigned by the content provider. When having multiple containers running on
     * the same website, overwrite this URI to make sure that every container is counted separately
     */
    val contentId: String = "",

    /**
     * URI (or website) where we'll find the ad (Ol, App Request Param, Name Value Pair)
     */
    val contentUri: String = "",

    /**
     * (Site, Name Value Pair) Domain for the webpage (e.g. “foobar.com”, without www. Optional
     * prefix subdomain (e.g. “sub.foobar.com”) This will be used if the app is not available
     */
    val domain: String = "",

    /**
     * (Device, Required) IP address of the device
     */
    val deviceIp: String = "",

    /**
     * (Ol, Na Format, Top Array) An array with comma separated key values with the layout
     * 'keyvalue=value'. If value is empty you only need to put the key without equal sign. If
     * value includes characters which cannot be transmitted as URI component you'll need to apply
     * urlEncoding. Example:
     * extension=key1=value1,key2=value2,valuelessKey,multiline=keyname=key1\\nvalue1\\nakey=keyname=akey\\nbvalue
     */
    val extension: List<String> = emptyList(),

    /**
     * (Device) Advertising identifier (IDFA on iOS). On Android this could be the GAID or an
     * unique ID which is not resettable
     */
    val ifa: String = "",

    /** (Device) Advertising identifier type */
    val ifaType: String = "",

    /**
     * (Ol, Na Format, Top Array) An array with the list of inventory states. A view on the
     * interface showing a state array used based on it, what is visible in the view. The
     * inventory state defines values like visibility or name of loaded app. Valid are
     * (min,max,name,visibile,focus) All covered values need to be assigned by the implementation
     * with true, false, 0.8 or other numeric value which represent the size between 0..1 where 1
     * is the full size of the ad Examples:
     * - VISIBLE
     * - BACKGROUND
     * - NONE
     * - M(0.2,0.8,50%CENTER,visible,focus)
     * - M(0,0.1,top,false,false),M(0.0.9,1,bottom,true,true),PiP(0.2,0.4,allVisible,true,true)
     */
    val inventoryState: List<String> = emptyList(),

    /**
     * (Device) Latitude and longitude in decimal degree
     */
    val latLong: String = "",

    /**
     * (Device) If tracking should be limited?
     */
    val limitAdTracking: Int = 0,

    /**
     * (Ol, Alphanumeric) A monotonically increasing value of playhead position from the content
     * starting at 0:00:00.000. Example: A content starting from 15 minutes to 18 minutes, will
     * have a mediaPlayhead value of 0:15:00.000 at the beginning. If content is rewinded to 17:00,
     * mediaPlayhead continues to 0:17:00.000
     */
    val mediaPlayhead: String = "",

    /** (Imp, Number Format) Defines the placement type */
    val placementType: SxPlacementType = SxPlacementType.UNDEFINED,

    /** (Ol, Na Format, Top Array) Supported player parameters */
    val playerCapabilities: List<SxPlayerCapabilities> = listOf(SxPlayerCapabilities.MUTE),

    /** (App Request Param) List of regulations which are used */
    val regulations: List<String> = emptyList(),

    /**
     * (Ol, Na Format, Top Array) Omid verification vendors "domain" or "domain/path"
     */
    val verificationVendors: List<String> = emptyList(),

    /**
     * (App) as provided by IAB. The name of the partner or player company integrating the OM SDK.
     */
    val omidPartnerName: String = DEFAULT_OMID_PARTNER_NAME,

    /**
     * (App) The version of the Partner App or Player APP.
     */
    val omidPartnerSdkOrAppVersion: String = DEFAULT_OMID_SDK_OR_APP_VERSION,

    /** Update interval for variants with playback progress. Defaults to 25ms. */
    val progressUpdateIntervalMs: IDurationEx = 25.toDuration(TimeUnit.MILLI),

    /** List of variants, for which progress updates will be published. */
    val variantsWithProgress: List<SxVariant> = listOf(SxVariant.COMMERCIAL),

    /** The use case. */
    val useCase: SxAdUseCase = SxAdUseCase.INSTREAM,

    /** UserAgent */
    val userAgent: String = Constants.USER_AGENT
) {

    // Member extension that turns a string resource id into text, with 0 meaning "no text".
    // Several fields use 0 by default (title, clickThroughDialogTitle), and getString(0) would
    // throw Resources.NotFoundException, so 0 is mapped to null instead. Because it is declared
    // inside the class, callers outside need an SxConfiguration in scope, e.g. with(config) {
    // context.string(id) }. Any other id is passed to getString unchanged, so an id that is not a
    // string resource still throws.
    fun Context.string(id: Int): String? {
        return if (id != 0) getString(id) else null
    }

    // Overload, not an override: the generated data class toString() prints string ids as raw
    // integers, while this one resolves title, skip button text and the click-through dialog texts
    // through the given Context. Unset ones (0) show as "null". Style ids, enums and the listener
    // lambda are printed as they are, so style values appear as plain resource integers. Because
    // the template is a raw string, the leading \n is kept as the two characters backslash and n,
    // not a line break. Since that first line has no indent, trimIndent finds a common indent of 0
    // and leaves the other lines' leading spaces in place; it only drops the closing line because
    // it is blank. The string interpolations that span several lines only affect the source
    // layout. The output is still one entry per line with the same spacing. Fields added to the
    // constructor are not listed here unless added by hand.
    fun toString(context: Context): String = """\n
            SxConfiguration(title=${context.string(title)},
                            titleStyle=$titleStyle,
                            showMuteToggleButton=$showMuteToggleButton,
                            unmuteIconStyle=$unmuteIconStyle,
                            muteIconStyle=$muteIconStyle,
                            initialMuted=$initialMuted,
                            onEndBehaviour=$onEndBehaviour,
                            onEndBehaviourWhenSkipped=$onEndBehaviourWhenSkipped,
                            repeatButtonStyle=$repeatButtonStyle,
                            allowAdSkipping=$allowAdSkipping,
                            skipAdDuration=$skipAdDuration,
                            skipButtonText=${context.string(skipButtonText)},
                            skipButtonStyle=$skipButtonStyle,
                            showPlaybackProgress=$showPlaybackProgress,
                            progressBarStyle=$progressBarStyle,
                            clickType=$clickType,
                            clickThroughDialogTitle=${context.string(clickThroughDialogTitle)},
                            clickThroughDialogMessage=${context.string(clickThroughDialogMessage)},
                            clickThroughDialogPositiveAnswer=${
        context.string(
            clickThroughDialogPositiveAnswer
        )
    },
                            clickThroughDialogNegativeAnswer=${
        context.string(
            clickThroughDialogNegativeAnswer
        )
    },
                            clickThroughListener=$clickThroughListener,
                            layoutConfiguration=$layoutConfiguration,
                            desiredBitrate=$desiredBitrate,
                            desiredMimeTypes=$desiredMimeTypes,
                            adCategories=$adCategories,
                            blockedCategories=$blockedCategories,
                            breakPosition=$breakPosition,
                            contentId=$contentId,
                            deviceIp=$deviceIp,
                            extension=$extension,
                            ifa=$ifa,
                            ifaType=$ifaType,
                            inventoryState=$inventoryState,
                            latLong=$latLong,
                            limitAdTracking=$limitAdTracking,
                            mediaPlayhead=$mediaPlayhead,
                            placementType=$placementType,
                            playerCapabilities=$playerCapabilities,
                            regulations=$regulations,
                            verificationVendors=$verificationVendors,
                            omidPartnerName=$omidPartnerName,
                            omidPartnerSdkOrAppVersion=$omidPartnerSdkOrAppVersion,
                            progressUpdateIntervalMs=$progressUpdateIntervalMs,
                            variantsWithProgress=$variantsWithProgress,
                            useCase=$useCase)
        """.trimIndent()

    // INSTREAM is exactly the all-default configuration. OUTSTREAM changes only the listed fields:
    // it starts muted and shows a repeat button when an ad ends without being skipped. A skipped
    // ad still uses the default COLLAPSE. It also reports a stand-alone break position, and its
    // media playhead is pinned at zero. Each preset is a single shared instance, and many
    // properties are var. Assigning to a field of INSTREAM or OUTSTREAM therefore changes it for
    // every holder. Use copy(...) to derive a separate configuration. copy is shallow, so nested
    // objects such as layoutConfiguration and the lists stay shared with the preset. The private
    // OMID partner constants are only used as constructor defaults and can be overridden per
    // instance.
    companion object {
        /** Default name for the omid partner. */
        private const val DEFAULT_OMID_PARTNER_NAME = "examplepartner"

        /** Default version for the omid partner. */
        private const val DEFAULT_OMID_SDK_OR_APP_VERSION = "1.0"

        /** Default configuration for instream ads. */
        val INSTREAM = SxConfiguration()

        /** Default configuration for outstream ads. */
        val OUTSTREAM = SxConfiguration(
            initialMuted = true,
            onEndBehaviour = SxOnEndBehaviour.REPEAT_BUTTON,
            breakPosition = SxBreakPosition.STAND_ALONE,
            mediaPlayhead = "00:00:00.000",
            useCase = SxAdUseCase.OUTSTREAM
        )
    }
}
