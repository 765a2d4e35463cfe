/*
 * Base for config-module screens: the module is stored serialized in the arguments, and the title,
 * page type and tracking name derive from it. Each view creation calls observeViewData with the
 * view's lifecycle owner after the base insets hook; onViewsReady puts the title into the
 * activity's toolbar.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.configinnerclasses.Module

/**
 * A screen of one config module. The module comes in through the arguments, so it is restored
 * with the fragment.
 */
abstract class BaseTabFragment : BaseFragment() {

    open val hasBackNavigation: Boolean = false

    /**
     * Requires arguments made by createArguments; without them the getter throws.
     */
    val module: Module
        get() = requireArguments().getSerializable(ARG_MODULE) as Module

    val configModel: ConfigModel?
        get() = ConfigsRepository.config.value

    /**
     * Only builds the bundle; the caller must set it as the fragment's arguments.
     */
    fun createArguments(module: Module) = Bundle().apply { putSerializable(ARG_MODULE, module) }

    /** Called each time the view is created. */
    open fun observeViewData(viewLifecycleOwner: LifecycleOwner) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewData(viewLifecycleOwner)
    }

    open fun getPageType(): String = module.id ?: ""

    /** The page's tracking name, e.g. "person/" for page type "Person". */
    open fun getPageName(): String? = getPageType().lowercase() + "/"

    open fun getTitle(): String? = module.title

    open fun hasCustomToolbar() = false

    open fun hasSegmentedControl() = false

    open fun isTabSelectable() = true

    open fun navigateBack() {}

    /** The view is set up: a page without its own toolbar shows its title in the activity's. */
    fun onViewsReady() {
        if (!hasCustomToolbar()) activity?.title = getTitle()
    }

    fun closePage() {
        // Goes through the back dispatcher, so registered back callbacks run before the activity's
        // default.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    companion object {
        private const val ARG_MODULE = "module"
    }
}
