package tv.zenvotor.smartclientandroid.lib.outstream

import android.net.Uri
import android.view.View

import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider

/**
 * Host views forward their lifecycle and visibility callbacks here. Every convenience loadAd
 * overload only builds an SxAdSlot and hands it to loadAd(adSlot). Overloads without an autoPlay
 * parameter always pass autoPlay = true. Uri arguments are passed in their toString() form. A null
 * opener, closer or bumper is passed on as null.
 */
interface AdView : SxEventProvider, Releasable {

    /**
     * Implementations supply this; the interface only reads it.
     */
    val configuration: SxConfiguration

    /**
     * will be called when viewgroup is attached to window.
     */
    fun onAttachedToWindow()

    /**
     * will be called when the parent is paused.
     */
    fun onPause()

    /**
     * will be called when the parent is resumed.
     */
    fun onResume()

    /**
     * will be called when viewgroup visibility changed.
     */
    fun onVisibilityChanged(changedView: View, visibility: Int)

    /**
     * will be called when viewgroup window focus changed.
     */
    fun onWindowFocusChanged(hasWindowFocus: Boolean)

    /**
     * loads the given ad slot.
     */
    fun loadAd(adSlot: SxAdSlot)

    /**
     * starts ad.
     */
    fun startAd()

    /**
     * loads ad with the given opener, closer and bumper.
     */
    fun loadAd(
        ad: Uri,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null
    ) = loadAd(
        SxAdSlot(
            adTag = ad.toString(),
            autoPlay = true,
            opener = opener?.toString(),
            closer = closer?.toString(),
            bumper = bumper?.toString()
        )
    )

    /**
     * loads ad with the given opener, closer and bumper.
     */
    fun loadAd(
        ad: Uri,
        autoPlay: Boolean = true,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null
    ) = loadAd(
        SxAdSlot(
            adTag = ad.toString(),
            autoPlay = autoPlay,
            opener = opener?.toString(),
            closer = closer?.toString(),
            bumper = bumper?.toString()
        )
    )

    /**
     * loads ad with the given opener, closer and bumper.
     */
    fun loadAd(
        ad: String,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null
    ) = loadAd(
        SxAdSlot(
            adTag = ad,
            autoPlay = true,
            opener = opener,
            closer = closer,
            bumper = bumper
        )
    )

    /**
     * loads ad with the given opener, closer and bumper.
     */
    fun loadAd(
        ad: String,
        autoPlay: Boolean = true,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null
    ) = loadAd(
        SxAdSlot(
            adTag = ad,
            autoPlay = autoPlay,
            opener = opener,
            closer = closer,
            bumper = bumper
        )
    )

}
