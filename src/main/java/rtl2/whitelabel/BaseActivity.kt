/*
 * Base activity on Router that supplies the fragment container id, passes user updates to
 * subclasses and gates navigation. Subclasses override setupFragmentContainer, onUserModelChanged,
 * onResumeScreen and isNavigationEnabled to take part.
 */
package rtl2.whitelabel

import android.os.Bundle
import app.resources.Router
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.user.data.UserModel
import rtl2.whitelabel.navigation.NavigationRequest
import rtl2.whitelabel.navigation.ScreenId

/**
 * A Router that shows its screens in [fragmentContainerId], keeps the history of its screens and
 * hands each logged in user to [onUserModelChanged] while it lives.
 */
abstract class BaseActivity : Router() {

    var fragmentContainerId = 0

    val screenHistory = ArrayList<ScreenId>()

    private var userUpdates: Disposable? = null

    open fun setupFragmentContainer() {}

    override fun setContainerId() {
        // Runs first, so a subclass can set fragmentContainerId before it is copied into
        // containerId; without an override the id stays 0.
        setupFragmentContainer()
        containerId = fragmentContainerId
    }

    open fun isNavigationEnabled() = false

    open fun onUserModelChanged(userModel: UserModel) {}

    /** Called each time the activity resumes. */
    open fun onResumeScreen() {}

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // observeOn delivers each user model on the main thread, and the Disposable is kept so
        // that onDestroy can end the delivery.
        userUpdates = UserRepository.getUserDataBS().observeOn(AndroidSchedulers.mainThread()).subscribe { onUserModelChanged(it) }
    }

    override fun onResume() {
        super.onResume()
        onResumeScreen()
    }

    override fun onDestroy() {
        userUpdates?.dispose()
        super.onDestroy()
    }

    /** Opens the request's screen when this activity navigates and registers that screen. */
    fun navigate(request: NavigationRequest) {
        // The target's name must match a DialogCategory constant, because valueOf throws
        // otherwise.
        if (isNavigationEnabled()) navigate(NavigationEvent(ActionType.MAIN, DialogCategory.valueOf(request.target.name)))
    }
}
