/*
 * An activity that shows the selfie camera screen. It inflates SelfiecamBinding, binds the camera
 * of SelfieLayoutView to itself, and wires the header through HeaderViewBinder with a provider
 * that hands over the binding's header image, content layout, user view and footer. Header clicks
 * come back to onHeaderClick, which opens the user profile or acts as a back press. User model
 * changes go into the user view, and the screen records itself in screenHistory as SELFIECAM.
 */
package rtl2.whitelabel.modules.selfiecam

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import rtl2.whitelabel.BaseActivity
import rtl2.whitelabel.R
import rtl2.whitelabel.common.views.HeaderClickAction
import rtl2.whitelabel.common.views.HeaderViewBinder
import rtl2.whitelabel.common.views.SelfieViewProvider
import rtl2.whitelabel.core.user.data.UserModel
import rtl2.whitelabel.modules.selfiecam.view.SelfieLayoutView
import rtl2.whitelabel.databinding.SelfiecamBinding
import rtl2.whitelabel.navigation.NavigationRequest
import rtl2.whitelabel.navigation.NavigationTarget
import rtl2.whitelabel.navigation.ScreenId
import rtl2.whitelabel.utils.ViewUtils

class SelfiecamActivity : BaseActivity() {
    private lateinit var binding: SelfiecamBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set here, before the header provider below reads its views; because
        // it is lateinit, any earlier access throws.
        this.binding = SelfiecamBinding.inflate(layoutInflater).also { setContentView(it.root) }
        findViewById<SelfieLayoutView>(R.id.selfieLayoutView).bindCamera(this)
        HeaderViewBinder.bind(object : SelfieViewProvider {
            override fun getHeaderImage(): ImageView {
                return binding.headerImageView
            }

            override fun getContentView(): View? {
                return getContentLayout()
            }

            override fun getPrimaryAction(): View {
                return binding.userView
            }

            override fun getFooter(): View {
                return binding.footerView
            }
        }) { onHeaderClick(it) }
    }

    override fun setupFragmentContainer() {
        fragmentContainerId = R.id.fragment_container
    }

    override fun isNavigationEnabled(): Boolean {
        return true
    }

    override fun onUserModelChanged(userModel: UserModel) {
        this.binding.userView.userModel = userModel
    }

    /**
     * When the binding has a content layout, this passes it to ViewUtils.detach and then returns
     * it; the header binder uses the result as its content view.
     */
    private fun getContentLayout(): View? {
        val constraintLayout = this.binding.contentLayout
        if (constraintLayout != null) {
            ViewUtils.detach(constraintLayout)
        }
        return constraintLayout
    }

    private fun onHeaderClick(action: HeaderClickAction) {
        if (action == HeaderClickAction.ON_USER_ACTION) {
            navigate(NavigationRequest(NavigationTarget.USER_PROFILE, ScreenId.USER_PROFILE))
        } else if (action == HeaderClickAction.ON_CLOSE_ACTION) {
            onBackPressed()
        }
    }

    override fun onResumeScreen() {
        super.onResumeScreen()
        // The returned view is discarded, since only the detach call matters here, and it repeats
        // on each resume.
        getContentLayout()
    }

    override fun registerScreen() {
        screenHistory.add(ScreenId.SELFIECAM)
    }
}
