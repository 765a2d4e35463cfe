/*
 * Holds one sequencer ad break: ad tag, play position, optional opener, closer and bumper with
 * force flags, environment variables and skip duration. applyDebugSettings returns a copy with
 * IDebugSettings values layered on, leaving the receiver unchanged.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import dev.ixbelio.utils.misc.nullWhenBlank
import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxEnvironmentVariables
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

/**
 * Ad slot used by the sequencer.
 *
 * @property position
 *  Position at which the ad break is played.
 */
data class SxSequencerAdSlot(
    override val adTag: String,
    val position: SxSequencerPosition,
    override val opener: String? = null,
    override val forceOpener: Boolean = false,
    override val closer: String? = null,
    override val forceCloser: Boolean = false,
    override val bumper: String? = null,
    override val forceBumper: Boolean = false,
    override val envVars: SxEnvironmentVariables = SxEnvironmentVariables(),
    override val skipAdDuration: Int = -1,
) : IAdSlot {

    /**
     * Declared in the body, so it is outside the constructor, equals, hashCode and copy, and is
     * true for every slot.
     */
    override val autoPlay: Boolean = true

    /**
     * Force flags are ORed, so debug settings can turn them on but never off. A null skipOffset
     * keeps skipAdDuration.
     */
    internal fun applyDebugSettings(debugSettings: IDebugSettings, useCase: SxAdUseCase): SxSequencerAdSlot {
        return copy(
            adTag = debugSettings.adTag.nullWhenBlank() ?: adTag,
            opener = when (useCase == SxAdUseCase.INSTREAM || debugSettings.separationForOutstream) {
                // Taken for INSTREAM or with separationForOutstream, even when the debug opener is
                // null. OUTSTREAM without separation keeps the slot's opener, and the closer and
                // bumper follow the same rule.
                true -> debugSettings.opener
                false -> opener
            },
            forceOpener = debugSettings.forceOpener || forceOpener,
            closer = when (useCase == SxAdUseCase.INSTREAM || debugSettings.separationForOutstream) {
                true -> debugSettings.closer
                false -> closer
            },
            forceCloser = debugSettings.forceCloser || forceCloser,
            bumper = when (useCase == SxAdUseCase.INSTREAM || debugSettings.separationForOutstream) {
                true -> debugSettings.bumper
                false -> bumper
            },
            forceBumper = debugSettings.forceBumper || forceBumper,
            envVars = envVars,
            skipAdDuration = debugSettings.skipOffset ?: skipAdDuration
        )
    }
}
