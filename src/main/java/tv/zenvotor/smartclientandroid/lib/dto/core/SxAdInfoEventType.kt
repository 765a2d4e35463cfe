/*
 * Enumerates the ad events that an IEvent-based state machine can receive, each paired with the
 * string used for it in JSON; the nested adapter maps between the two in both directions.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

import dev.ixbelio.utils.statemachine.conditionelements.IEvent

/**
 * rawValue is the JSON spelling; noLogging implements IEvent and stays false for every entry here.
 */
enum class SxAdInfoEventType constructor(
    private val rawValue: String,
    override val noLogging: Boolean = false,
) : IEvent {
    ON_AD_TAG_PARSED("AdTagParsed"),
    ON_AD_SLOT_START("AdSlotStart"),
    ON_AD_SLOT_STARTED("AdSlotStarted"),
    ON_AD_CLICKED("AdClickThru"),
    ON_AD_ERROR("AdError"),
    ON_AD_FINISHED("AdStopped"),

    ON_AD_FIRST_QUARTILE("AdVideoFirstQuartile"),
    ON_AD_IMPRESSION("AdImpression"),
    ON_AD_LINEARITY_CHANGE("AdLinearChange"),
    /**
     * Shares the raw value AdTagParsed with ON_AD_TAG_PARSED, and fromJson returns the first match
     * in declaration order, so that string always decodes to ON_AD_TAG_PARSED.
     */
    ON_AD_MANIFEST_LOADED("AdTagParsed"),
    ON_AD_MID_POINT("AdVideoMidpoint"),
    ON_AD_PAUSED("AdPaused"),
    ON_AD_PLAYBACK_FINISHED("AdVideoComplete"),
    ON_AD_PLAYBACK_START("AdVideoStart"),
    ON_AD_PLAYING("AdPlaying"),
    ON_AD_PROGRESS("AdProgress"),
    ON_AD_SCHEDULED("AdLoaded"),
    ON_AD_SKIPPABLE_STATE_CHANGE("AdSkippableStateChange"),
    ON_AD_SKIPPED("AdSkipped"),
    ON_AD_SLOT_COMPLETE("AdSlotComplete"),
    ON_AD_SLOT_FINISHED("AdSlotStopped"),
    ON_AD_START("AdStart"),
    ON_AD_STARTED("AdStarted"),
    ON_AD_THIRD_QUARTILE("AdVideoThirdQuartile"),
    COMPANIONS_DETECTED("CompanionsDetected"),
    AD_COMPANIONS_DETECTED("AdCompanionsDetected"),
    EXTENSIONS_DETECTED("ExtensionsDetected"),
    ON_AD_CREATIVE_VIEW("AdCreativeView"),
    ON_AD_VOLUME_CHANGED("AdVolumeChanged"),
    ON_AD_MUTED("AdMuted"),
    ON_AD_UNMUTED("AdUnmuted"),
    ON_ICONS_DETECTED("IconsDetected"),
    ON_AD_VERIFICATION_DETECTED("AdVerificationDetected"),
    ON_AD_WARNING("AdWarning");

    @Suppress("UNUSED")
    class JsonAdapter {

        /**
         * Scans values() for an exact, case-sensitive match; an unknown string throws
         * JsonDataException instead of yielding null.
         */
        @FromJson
        fun fromJson(json: String): SxAdInfoEventType =
            values().find { it.rawValue == json } ?: throw JsonDataException(
                "SxAdInfoEventType with rawValue $json does not exist!"
            )

        @ToJson
        fun toJson(type: SxAdInfoEventType): String = type.rawValue

    }
}
