/*
 * Base activity that turns NavigationEvents into fragment screens. onCreate asks the subclass for
 * its container and its categories. navigate shows only registered categories, while events posted
 * to the action resolver are always shown. Every shown event is pushed onto a history list kept in
 * step with the fragment back stack. Back pops both and reports the screen it returns to; dialogs
 * come from InfoDialog with up to three buttons.
 */
package app.resources

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.subscription.SubscriptionSettingsFragment
import app.swiper.SwiperFragment
import base.BaseFragment
import dialogs.InfoDialog
import dialogs.InfoDialogAction
import navigation.DialogCategory
import navigation.NavigationEvent
import navigation.TargetMapper
import actor.feed.ActorFeedFragment
import startpage.StartPageFragment
import rtl2.whitelabel.common.views.HeaderCustomView
import rtl2.whitelabel.common.views.HeaderWebView
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage
import rtl2.whitelabel.modules.news.imagedetails.NewsImageDetailsFragment
import voting.VotingFragment

/**
 * Base of the activities that show their screens as fragments in [containerId]. A NavigationEvent
 * shows the fragment of its category when the subclass registered that category; every screen
 * after the first goes on the back stack, and back returns to the one before.
 */
abstract class Router : AppCompatActivity() {

    /**
     * Stays 0 until a subclass sets it through setContainerId or initContainerId, which must
     * happen before the first screen is shown.
     */
    var containerId: Int = 0
    /**
     * The categories navigate will show; registeredScreens exposes the same list.
     */
    val fragmentTypes: MutableList<DialogCategory> = ArrayList()
    var headerCustomView: HeaderCustomView? = null
    var headerWebView: HeaderWebView? = null

    /**
     * Handed out by getActionResolverLiveData and observed from onCreate with this activity as
     * owner.
     */
    private val actionResolver = MutableLiveData<NavigationEvent>()
    /**
     * One entry per shown screen, oldest first. The first screen never goes on the back stack, so
     * history holds one more entry than the back stack.
     */
    private val history = ArrayList<NavigationEvent>()
    private val backHandler = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // An empty back stack means only the first screen is showing, so back leaves the
            // activity.
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            } else {
                // The immediate pop restores the previous fragment before history is trimmed: [A,
                // B, C] becomes [A, B], and onNavigationEvent receives B without a new fragment
                // being made.
                supportFragmentManager.popBackStackImmediate()
                history.removeAt(history.lastIndex)
                onNavigationEvent(history.last())
            }
        }
    }

    /**
     * Defaults to initContainerId, so a subclass overrides one or the other.
     */
    open fun setContainerId() = initContainerId()

    /** Sets [containerId], for a subclass that does not override setContainerId. */
    open fun initContainerId() {}

    open fun registerFragmentTypes() {}

    /** The registered categories, under the name that some subclasses use. */
    val registeredScreens: MutableList<DialogCategory> get() = fragmentTypes

    /** Called after registerFragmentTypes. */
    open fun registerScreen() {}

    /** Called once the subclass has set its content view. */
    open fun bindObservers() {}

    open fun onInfoDialogAction(infoDialogAction: InfoDialogAction?) {}

    open fun onShowLoading(show: Boolean) {}

    /** Called when the activity is destroyed. */
    open fun onLeaveScreen() {}

    /** Called after a navigation event has been shown, and with the screen that back returns to. */
    open fun onNavigationEvent(navigationEvent: NavigationEvent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container and categories are set before the observer below can show any screen.
        setContainerId()
        registerFragmentTypes()
        registerScreen()
        // Events that a view model resolves are shown whether or not their category is registered.
        actionResolver.observe(this) { showScreen(it) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The starter's extra is handled after bindObservers and goes through navigate, so an
        // unregistered category in it is ignored.
        bindObservers()
        // A navigation handed on by the starter (the splash's deep link) opens on top of the first screen.
        (intent.getSerializableExtra(EXTRA_NAVIGATION) as? NavigationEvent)?.let { navigate(it) }
    }

    override fun onDestroy() {
        onLeaveScreen()
        super.onDestroy()
    }

    fun getActionResolverLiveData(): MutableLiveData<NavigationEvent> = actionResolver

    fun navigate(navigationEvent: NavigationEvent) {
        handleNavigationEvent(navigationEvent)
    }

    fun openModule(module: Module) {
        navigate(TargetMapper.fromModule(module))
    }

    /**
     * @return true when the event was shown or consumed here
     */
    open fun handleNavigationEvent(navigationEvent: NavigationEvent): Boolean =
        navigationEvent.dialogCategory in fragmentTypes && showScreen(navigationEvent)

    /**
     * The category → fragment table. A category without a fragment in the tree (BLANK among them)
     * shows an empty screen.
     */
    private fun createFragment(navigationEvent: NavigationEvent): Fragment =
        when (navigationEvent.dialogCategory) {
            // Payloads are cast with as, so a payload of another type throws ClassCastException;
            // only SUBSCRIPTION_SETTINGS accepts any payload and passes null when it is not a
            // Module.
            DialogCategory.START_PAGE -> StartPageFragment.newInstance(navigationEvent.payload as Module)
            DialogCategory.PERSON_DETAILS -> ActorFeedFragment.create(navigationEvent.payload as Module)
            DialogCategory.NEWS_IMAGE_DETAILS -> NewsImageDetailsFragment.newInstance(navigationEvent.payload as GalleryImage)
            DialogCategory.NEWS_SWIPER -> SwiperFragment.newInstance(navigationEvent.payload as FeedDataItem)
            DialogCategory.SUBSCRIPTION_SETTINGS -> SubscriptionSettingsFragment.newInstance(navigationEvent.payload as? Module)
            DialogCategory.VOTING -> VotingFragment.newInstance()
            else -> Fragment()
        }

    private fun showScreen(navigationEvent: NavigationEvent): Boolean {
        val fragment = createFragment(navigationEvent)
        // The category name is both the fragment tag and the back stack name; a null category
        // gives neither.
        val tag = navigationEvent.dialogCategory?.name
        supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).apply {
            // Only screens after the first go on the back stack, so back on the first screen
            // finishes the activity rather than leaving an empty container.
            if (history.isNotEmpty()) addToBackStack(tag)
        }.commit()
        history.add(navigationEvent)
        // Stores the event in the NavigationViewModel scoped to this activity.
        ViewModelProvider(this)[BaseFragment.NavigationViewModel::class.java].currentEvent().value = navigationEvent
        onNavigationEvent(navigationEvent)
        // Always true, so handleNavigationEvent's result depends only on the registration check.
        return true
    }

    fun setUpBackHandler() {
        // Removing first keeps the callback from being registered twice when this is called again.
        backHandler.remove()
        onBackPressedDispatcher.addCallback(this, backHandler)
    }

    /**
     * Shows the dialog; a button closes it and hands its action to [listener] and to
     * [onInfoDialogAction].
     */
    @JvmOverloads
    fun showDialog(infoDialog: InfoDialog, listener: ((InfoDialogAction?) -> Unit)? = null) {
        // Every way of closing, by a button or by cancelling, goes through here, so the listener
        // and onInfoDialogAction always both run; cancelling passes null.
        val close = { action: InfoDialogAction? ->
            listener?.invoke(action)
            onInfoDialogAction(action)
        }
        val builder = AlertDialog.Builder(this)
            .setTitle(infoDialog.title)
            .setMessage(infoDialog.message)
            .setOnCancelListener { close(null) }
        // The first three actions become the positive, negative and neutral buttons in that order;
        // any further actions get no button.
        infoDialog.actions.getOrNull(0)?.let { a -> builder.setPositiveButton(a.label) { _, _ -> close(a) } }
        infoDialog.actions.getOrNull(1)?.let { a -> builder.setNegativeButton(a.label) { _, _ -> close(a) } }
        infoDialog.actions.getOrNull(2)?.let { a -> builder.setNeutralButton(a.label) { _, _ -> close(a) } }
        builder.show()
    }

    companion object {
        /** The intent extra of a NavigationEvent to show once the screen is up. */
        const val EXTRA_NAVIGATION = "navigation"
    }
}
