/*
 * Holds the debug overrides for ad playback and installs one process-wide instance. The private
 * constructor is reached only through initialize, which stores the new object in
 * IDebugSettings.debugSettings. Construction runs reset, so the tag, opener, closer, bumper and
 * content start from the arguments and everything else starts cleared.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import tv.zenvotor.smartclientandroid.lib.dto.SxConnectionType
import tv.zenvotor.smartclientandroid.lib.dto.SxDeviceType

class DebugSettings private constructor(
    tag: String,
    opener: String?,
    closer: String?,
    bumper: String?,
    content: String
) : IDebugSettings {

    /**
     * lateinit, but it is always assigned during construction because init calls reset, which sets
     * it first.
     */
    override lateinit var adTag: String

    override var adTitle: String? = null

    override var advertiserId: String? = null

    override var skipOffset: Int? = null

    override var deviceType: SxDeviceType? = null

    override var networkReachability: SxConnectionType? = null

    override var displayWidth: Int? = null

    override var displayHeight: Int? = null

    override var desiredBitrate: Int? = null

    override var desiredMimeTypes: List<String>? = null

    override var opener: String? = null

    override var closer: String? = null

    override var bumper: String? = null

    override var separationForOutstream: Boolean = false

    override var contentVideo: String? = null

    override var useCoreAsProgressSource: Boolean = false

    override var forceOpener: Boolean = false

    override var forceCloser: Boolean = false

    override var forceBumper: Boolean = false

    /**
     * Declared above the init block, so it already holds this no-op when the constructor's reset
     * invokes it.
     */
    override var resetListener: () -> Unit = {}

    init {
        reset(
            tag = tag,
            opener = opener,
            closer = closer,
            bumper = bumper,
            content = content
        )
    }

    companion object {

        fun initialize(
            tag: String,
            opener: String?,
            closer: String?,
            bumper: String?,
            content: String
        ) {
            // Each call replaces the stored instance, while holders of the old one keep it.
            IDebugSettings.debugSettings = DebugSettings(
                tag = tag,
                opener = opener,
                closer = closer,
                bumper = bumper,
                content = content
            )
        }
    }
}
