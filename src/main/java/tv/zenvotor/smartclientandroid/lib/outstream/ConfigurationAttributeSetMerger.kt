/*
 * Overlays SxAdView XML attributes onto an SxConfiguration that was set up in code, and pairs the
 * result with an optional ad request read from the same attributes. A styled-attribute array is
 * obtained when the merger is built. mergeConfiguration writes each present attribute into the
 * passed configuration in place and builds a new layout configuration. It then reads the ad
 * request and recycles the array. Absent attributes fall back to the configuration's current
 * values, so XML overrides only what it actually sets.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import android.content.Context
import android.util.AttributeSet

import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.dto.toOrientation
import tv.zenvotor.smartclientandroid.lib.dto.toSizeParameter
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank

/**
 * Reads the SxAdView XML attributes once at construction and overlays them onto a code-supplied
 * SxConfiguration. mergeConfiguration can be called once.
 */
class ConfigurationAttributeSetMerger(
    private val context: Context,
    attrs: AttributeSet?,
) {
    /**
     * Shared by mergeConfiguration and loadAdSlotIfProvidedViaXml. It stays usable only until the
     * recycle at the end of mergeConfiguration, so both readers must finish before then.
     */
    private val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SxAdView)

    /**
     * Builds an ad request only when adTag is non-blank. Opener, closer and bumper are read as
     * given and may be null. For example, an adTag of only spaces gives null even if opener is
     * set.
     */
    private fun loadAdSlotIfProvidedViaXml(): AdRequestXml? =
        typedArray.getString(R.styleable.SxAdView_adTag)
            ?.nullIfBlank()?.let { adTag ->
                AdRequestXml(
                    adTag = adTag,
                    opener = typedArray.getString(R.styleable.SxAdView_opener),
                    closer = typedArray.getString(R.styleable.SxAdView_closer),
                    bumper = typedArray.getString(R.styleable.SxAdView_bumper),
                )
            }


    /**
     * Guards writes of resource ids. getResourceId returns its default, the current value, when
     * the attribute is missing, so a zero here means neither XML nor code gave an id and the field
     * is left unchanged.
     */
    private fun notZero(value: Int, block: (Int) -> Unit) {
        if (value != 0) {
            block(value)
        }
    }

    /**
     * Mutates the passed configuration in place and returns that same object inside the result, so
     * the caller's configuration also carries the XML values.
     */
    fun mergeConfiguration(configuration: SxConfiguration): MergedConfiguration {
        with(typedArray) {
            notZero(getResourceId(R.styleable.SxAdView_title, configuration.title)) {
                configuration.title = it
            }
            notZero(getResourceId(R.styleable.SxAdView_titleStyle, configuration.titleStyle)) {
                configuration.titleStyle = it
            }
            // Booleans default to the current value, so an absent attribute keeps what code set,
            // while a present one always replaces it.
            configuration.showMuteToggleButton =
                getBoolean(
                    R.styleable.SxAdView_showMuteToggleButton,
                    configuration.showMuteToggleButton,
                )
            // Both unmuteIcon and unmuteIconStyle write unmuteIconStyle. The style attribute is
            // read second, so it wins when both are set.
            notZero(getResourceId(R.styleable.SxAdView_unmuteIcon, configuration.unmuteIconStyle)) {
                configuration.unmuteIconStyle = it
            }
            notZero(getResourceId(R.styleable.SxAdView_unmuteIconStyle, configuration.unmuteIconStyle)) {
                configuration.unmuteIconStyle = it
            }
            // Same pairing as for unmute: muteIconStyle is read after muteIcon and overrides it
            // when both are given.
            notZero(getResourceId(R.styleable.SxAdView_muteIcon, configuration.muteIconStyle)) {
                configuration.muteIconStyle = it
            }
            notZero(getResourceId(R.styleable.SxAdView_muteIconStyle, configuration.muteIconStyle)) {
                configuration.muteIconStyle = it
            }
            configuration.initialMuted =
                getBoolean(R.styleable.SxAdView_initialMuted, configuration.initialMuted)
            // The default of -1 marks the attribute as absent. Only 1, 2 and 3 map to a behaviour;
            // any other value, such as -1 or 4, becomes null and keeps the current onEndBehaviour.
            configuration.onEndBehaviour =
                when (getInt(R.styleable.SxAdView_onEndAction, -1)) {
                    1 -> SxOnEndBehaviour.NOTHING
                    2 -> SxOnEndBehaviour.COLLAPSE
                    3 -> SxOnEndBehaviour.REPEAT_BUTTON
                    else -> null
                } ?: configuration.onEndBehaviour

            notZero(
                getResourceId(
                    R.styleable.SxAdView_repeatButtonStyle,
                    configuration.repeatButtonStyle,
                ),
            ) {
                configuration.repeatButtonStyle = it
            }
            configuration.showPlaybackProgress =
                getBoolean(R.styleable.SxAdView_showProgressBar, configuration.showPlaybackProgress)
            notZero(
                getResourceId(
                    R.styleable.SxAdView_progressBarStyle,
                    configuration.progressBarStyle,
                ),
            ) {
                configuration.progressBarStyle = it
            }
            configuration.allowAdSkipping =
                getBoolean(R.styleable.SxAdView_allowAdSkipping, configuration.allowAdSkipping)
            // skipButtonText is stored as a resource id, not as resolved text, like the title and
            // dialog strings that follow.
            notZero(
                getResourceId(R.styleable.SxAdView_skipButtonText, configuration.skipButtonText),
            ) {
                configuration.skipButtonText = it
            }
            notZero(
                getResourceId(R.styleable.SxAdView_skipButtonStyle, configuration.skipButtonStyle),
            ) {
                configuration.skipButtonStyle = it
            }

            // The four click-through dialog ids are merged independently, so XML may replace any
            // subset and leave the rest as set in code.
            notZero(
                getResourceId(
                    R.styleable.SxAdView_clickThroughDialogTitle,
                    configuration.clickThroughDialogTitle,
                ),
            ) {
                configuration.clickThroughDialogTitle = it
            }
            notZero(
                getResourceId(
                    R.styleable.SxAdView_clickThroughDialogMessage,
                    configuration.clickThroughDialogMessage,
                ),
            ) {
                configuration.clickThroughDialogMessage = it
            }
            notZero(
                getResourceId(
                    R.styleable.SxAdView_clickThroughDialogPositiveAnswer,
                    configuration.clickThroughDialogPositiveAnswer,
                ),
            ) {
                configuration.clickThroughDialogPositiveAnswer = it
            }
            notZero(
                getResourceId(
                    R.styleable.SxAdView_clickThroughDialogNegativeAnswer,
                    configuration.clickThroughDialogNegativeAnswer,
                ),
            ) {
                configuration.clickThroughDialogNegativeAnswer = it
            }

            // Blank width or height strings count as unset and keep the current size. Orientation
            // keeps the current value when toOrientation gives null. dimensionRatio has no fallback and
            // is null when the attribute is absent. custom is always carried over.
            configuration.layoutConfiguration =
                SxLayoutConfiguration(
                    getString(R.styleable.SxAdView_constraintWidth)?.nullIfBlank()?.toSizeParameter(context)
                        ?: configuration.layoutConfiguration.width,
                    getString(R.styleable.SxAdView_constraintHeight)?.nullIfBlank()?.toSizeParameter(context)
                        ?: configuration.layoutConfiguration.height,
                    getInt(R.styleable.SxAdView_constraintOrientation, -1).toOrientation()
                        ?: configuration.layoutConfiguration.orientation,
                    getString(R.styleable.SxAdView_dimensionRatio),
                    configuration.layoutConfiguration.custom,
                )
        }
        // The ad request comes only from XML and is null without a non-blank adTag. The attributes
        // are read for the last time here, so they are recycled.
        return MergedConfiguration(
            configuration,
            loadAdSlotIfProvidedViaXml(),
        ).also { typedArray.recycle() }
    }
}
