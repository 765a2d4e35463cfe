/*
 * Gives an outstream ad a place in a layout as a ConstraintLayout, and hands nearly all its work
 * to an AdViewDelegate. The delegate is built on first use from the OUTSTREAM configuration merged
 * with this view's XML attributes. Window, visibility and focus callbacks run the framework
 * behaviour first and then reach the delegate. Lifecycle, listener, query and load/start calls
 * pass straight through to it.
 */
package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import dev.ixbelio.utils.delegates.IOnChangedScope

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.outstream.AdView
import tv.zenvotor.smartclientandroid.lib.outstream.AdViewDelegate
import tv.zenvotor.smartclientandroid.lib.outstream.ConfigurationAttributeSetMerger
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.utils.Log

open class SxAdView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    AdView,
    Releasable {

    override val configuration: SxConfiguration = SxConfiguration.OUTSTREAM
    /**
     * Holds the XML attributes given to this view so they can be merged over the configuration
     * when the delegate is built.
     */
    private val configMerger = ConfigurationAttributeSetMerger(context, attrs)

    /**
     * Created lazily, so the merge and any subclass override of configuration are read after
     * construction rather than during it. Whichever method touches the delegate first creates it.
     */
    private val delegate: AdViewDelegate by lazy {
        AdViewDelegate.create(this, configMerger.mergeConfiguration(configuration))
    }

    init {
        // Logging is set up with the view's context during construction, before a later call
        // creates the lazy delegate.
        Log.initialize(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // super runs first so the framework has attached the view before the delegate reacts.
        delegate.onAttachedToWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        delegate.onVisibilityChanged(changedView, visibility)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        delegate.onWindowFocusChanged(hasWindowFocus)
    }

    override fun release() {
        delegate.release()
    }

    override fun onResume() = delegate.onResume()

    override fun onPause() = delegate.onPause()

    /**
     * The returned function is whatever the delegate gives back for this listener.
     */
    override fun addAdInfoListener(listener: IOnChangedScope<SxAdInfo>.(SxAdInfo) -> Unit): () -> Unit =
        delegate.addAdInfoListener(listener)

    override fun addPublicAdListener(listener: IOnChangedScope<SxPublicAd>.(SxPublicAd) -> Unit): () -> Unit =
        delegate.addPublicAdListener(listener)

    override fun addPublicAdSlotListener(listener: IOnChangedScope<SxPublicAdSlot>.(SxPublicAdSlot) -> Unit): () -> Unit =
        delegate.addPublicAdSlotListener(listener)

    override fun getAdInfo() =
        delegate.getAdInfo()

    /**
     * Returns the delegate itself as the container, so callers resolve the same dependencies the
     * view uses.
     */
    fun getDi(): IKoinDi =
        delegate

    override fun getPublicAd() =
        delegate.getPublicAd()

    override fun getPublicAdSlot() =
        delegate.getPublicAdSlot()

    /**
     * Unlike the controller's suspend loadAd, this call does not suspend and returns whatever the
     * delegate's loadAd returns.
     */
    override fun loadAd(adSlot: SxAdSlot) =
        delegate.loadAd(adSlot)

    override fun startAd() =
        delegate.startAd()
}
