package tv.zenvotor.smartclientandroid.lib.dto

import dev.ixbelio.utils.misc.nullWhenBlank

import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

/**
 * The data class defines the ad slot content.
 * @param adTag            (required) the ad tag of the main ad.
 * @param autoPlay         (default: true) defines if the ad should play
 *                         automatically when it's ready for playback or not.
 * @param opener           (default: null) a content which is
 *                         played before the main ad defined in adTag.
 *                         (see parameter separationForOutstream and forceOpener)
 * @param forceOpener      (default: false) Defines that the opener will be
 *                         played every time.
 * @param closer           (default: null) a content which is
 *                         played after the main ad defined in adTag
 *                         (see parameter separationForOutstream and forceCloser).
 * @param forceCloser      (default: false) Defines that the closer will be
 *                         played every time.
 * @param bumper           (default: null) a content which is played
 *                         in between the main ad defined in adTag (see parameter separationForOutstream and forceBumper).
 * @param forceBumper      (default: false) Defines that the bumper will be played every time.
 * @param envVars           (default: SxEnvironmentVariables())
 * @param skipAdDuration    (default: -1) Defines the duration when ad will be skipped.
 *
 */
data class SxAdSlot(
    override val adTag: String,
    override val autoPlay: Boolean = true,
    override val opener: String? = null,
    override val forceOpener: Boolean = false,
    override val closer: String? = null,
    override val forceCloser: Boolean = false,
    override val bumper: String? = null,
    override val forceBumper: Boolean = false,
    override val envVars: SxEnvironmentVariables = SxEnvironmentVariables(),
    override val skipAdDuration: Int = -1
) : IAdSlot {

    /**
     * Returns a copy with debug overrides applied. A non-blank debug adTag and a non-null
     * skipOffset replace the slot's own values. The force flags are ORed, so debug settings can
     * switch them on but never off.
     */
    internal fun applyDebugSettings(
        debugSettings: IDebugSettings,
        useCase: SxAdUseCase
    ): SxAdSlot = copy(
        adTag = debugSettings.adTag.nullWhenBlank() ?: adTag,
        autoPlay = autoPlay,
        opener = if (useCase != SxAdUseCase.INSTREAM && !debugSettings.separationForOutstream) {
            // Outstream slots without separationForOutstream keep their own opener, closer and
            // bumper. Instream slots, or slots with separation enabled, take the debug values,
            // which replace them even when null.
            opener
        } else debugSettings.opener,
        forceOpener = debugSettings.forceOpener || forceOpener,
        closer = if (useCase != SxAdUseCase.INSTREAM && !debugSettings.separationForOutstream) {
            closer
        } else debugSettings.closer,
        forceCloser = debugSettings.forceCloser || forceCloser,
        bumper = if (useCase != SxAdUseCase.INSTREAM && !debugSettings.separationForOutstream) {
            bumper
        } else debugSettings.bumper,
        forceBumper = debugSettings.forceBumper || forceBumper,
        envVars = envVars,
        skipAdDuration = debugSettings.skipOffset ?: skipAdDuration
    )

}
