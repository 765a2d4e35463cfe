/*
 * Base screen class that ties view-model observation to the view lifecycle, gives subclasses theme
 * and cleanup hooks, and reads and writes one Parcelable payload in its arguments. The header
 * setters act only when the host activity is a Router with a header view.
 */
package app.resources

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.BundleCompat
import androidx.lifecycle.LifecycleOwner

/**
 * Base of the screens that observe a view model with the view's lifecycle and take their payload
 * (a Parcelable) from the arguments; the header of the Router shows their back button and logo.
 */
abstract class BaseFragment : base.BaseFragment() {

    /** Called each time the view is created. */
    open fun observeViewModel(viewLifecycleOwner: LifecycleOwner) {}

    open fun applyTheme() {}

    /** Called before the view is destroyed, to let go of what the views hold. */
    open fun detachViews(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties observers to this view, so they stop when it is
        // destroyed and a recreated view does not add duplicates.
        observeViewModel(viewLifecycleOwner)
    }

    override fun onDestroyView() {
        // detachViews runs before super, so the views still exist while it lets go of them.
        detachViews()
        super.onDestroyView()
    }

    fun setToolbarItemsHidden(shouldHideToolbarItems: Boolean) {
        (activity as? Router)?.headerCustomView?.setLeftBurgerVisible(!shouldHideToolbarItems)
    }

    fun setBackButtonVisible(showBackButton: Boolean) {
        (activity as? Router)?.headerCustomView?.setBackButtonVisible(showBackButton)
    }

    fun setAppLogoAsTitle(showAppLogoAsTitle: Boolean) {
        (activity as? Router)?.headerCustomView?.setLogoVisible(showAppLogoAsTitle)
    }

    /**
     * Reads the payload written by buildArguments; returns null when there are no arguments or no
     * payload of that type under the key.
     */
    fun <T : Parcelable> getParcelable(type: Class<T>): T? = arguments?.let { BundleCompat.getParcelable(it, ARG_PAYLOAD, type) }

    fun buildArguments(payload: Parcelable) = Bundle().apply { putParcelable(ARG_PAYLOAD, payload) }

    companion object {
        private const val ARG_PAYLOAD = "payload"
    }
}
