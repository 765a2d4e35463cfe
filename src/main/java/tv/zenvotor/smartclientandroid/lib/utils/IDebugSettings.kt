/*
 * Declares the debug override properties, one global holder for the active instance, and a default
 * reset shared by implementations. reset gives adTag, opener, closer, bumper and contentVideo the
 * passed values. It nulls the optional targeting fields and turns every Boolean flag off. Only
 * then does it call resetListener, so the listener sees the finished state.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import tv.zenvotor.smartclientandroid.lib.dto.SxConnectionType
import tv.zenvotor.smartclientandroid.lib.dto.SxDeviceType

interface IDebugSettings {

    var adTag: String

    var adTitle: String?

    var advertiserId: String?

    var skipOffset: Int?

    var deviceType: SxDeviceType?

    var networkReachability: SxConnectionType?

    var displayWidth: Int?

    var displayHeight: Int?

    var desiredBitrate: Int?

    var desiredMimeTypes: List<String>?

    var opener: String?

    var closer: String?

    var bumper: String?

    var separationForOutstream: Boolean

    var contentVideo: String?

    var useCoreAsProgressSource: Boolean

    var forceOpener: Boolean

    var forceCloser: Boolean

    var forceBumper: Boolean

    var resetListener: () -> Unit

    companion object {
        /**
         * Stays null until DebugSettings.initialize stores an instance, so readers must handle
         * null before that.
         */
        var debugSettings: IDebugSettings? = null
    }

    fun reset(
        tag: String,
        opener: String?,
        closer: String?,
        bumper: String?,
        content: String
    ) {
        adTag = tag
        adTitle = null
        advertiserId = null
        skipOffset = null
        deviceType = null
        networkReachability = null
        displayWidth = null
        displayHeight = null
        desiredBitrate = null
        desiredMimeTypes = null
        this.opener = opener
        this.closer = closer
        this.bumper = bumper
        separationForOutstream = false
        contentVideo = content
        useCoreAsProgressSource = false
        forceOpener = false
        forceCloser = false
        forceBumper = false
        resetListener()
    }
}
