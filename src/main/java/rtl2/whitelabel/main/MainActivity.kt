/*
 * Runs the app's main screen: it builds the layout once, then lets view-model LiveData push
 * config, header refreshes, voting-button state, nav-bar visibility, voting deeplink states and
 * banner visibility into the views. Each config's module list is split into left-drawer,
 * right-drawer, bottom-tab and header entries, and the drawers, bottom bar and header are rebuilt
 * from that split. The chosen header module and whether the left drawer came out empty are kept in
 * fields, so a later header refresh can reapply them. Navigation goes through the inherited
 * Router, except that VOTING events are caught here and passed to the view model.
 */
package rtl2.whitelabel.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import de.rtl2apps.koeln50667.R

import app.analytics.events.VotingButtonClickEvent
import app.resources.Router
import app.resources.ViewIds

import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import navigation.TargetMapper

import viewmodel.MainViewModel

import helpers.ProgressBars
import helpers.ResourceUtils

import services.AppServices
import logging.Logger

import tracking.Tracker

import navbar.BottomNavItem
import navbar.NavigationBarState

import dialogs.InfoDialogAction
import dialogs.VotingMessageFactory

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import rtl2.whitelabel.ads.gujems.GujemsTracker
import rtl2.whitelabel.common.views.HeaderCustomView
import rtl2.whitelabel.common.views.HeaderWebView
import rtl2.whitelabel.core.featuresConfig
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.config.ModuleTypes
import rtl2.whitelabel.core.config.ModuleTypesProvider
import rtl2.whitelabel.core.config.configinnerclasses.Defaults
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.documents.DocumentsRepository
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.voting.data.VotingDeeplinkState
import rtl2.whitelabel.menus.DrawerMenuAdapter
import rtl2.whitelabel.modules.user.DocumentAcceptanceActivity
import rtl2.whitelabel.utils.RecyclerItemClicks
import rtl2.whitelabel.utils.SelfDestructingAction
import rtl2.whitelabel.view.component.navigation.NavigationBar

class MainActivity : Router() {

    /**
     * Header module picked by the last applyModules run (naviLeft true and type MORE), or null
     * when the config had none; refreshHeader reads it again.
     */
    private var headerModule: Module? = null
    /**
     * Whether the last applied config left the left drawer without entries; kept next to
     * headerModule so refreshHeader can rerun updateHeader with the same two inputs.
     */
    private var leftDrawerEmpty: Boolean = false
    private val mainViewModel: MainViewModel by viewModel()
    private val appServices: AppServices by inject()
    /**
     * True from onStop until the next onResume; isActivityStopped and isSubscriptionDialogBlocked
     * expose it.
     */
    private var stopped = false
    val isActivityStopped
        get() = stopped

    /** A stopped screen has saved its state, after which no dialog can be added to it. */
    fun isSubscriptionDialogBlocked() = isActivityStopped

    /**
     * Points the inherited containerId at the view that hosts the fragments the Router shows.
     */
    override fun setContainerId() {
        containerId = R.id.fragmentContainer
    }

    /**
     * Each observer uses this activity as its lifecycle owner, so values reach the handlers only
     * while the activity is at least started, and the observers are dropped when it is destroyed.
     */
    override fun bindObservers() {
        // A null config is passed through, and applyConfig then does nothing; a non-null one
        // rebuilds the drawers, the bottom bar and the header.
        mainViewModel.getConfig().observe(this) { config: ConfigModel? -> applyConfig(this, config) }
        // Only a true value reapplies the stored header data; false or null leaves the header as
        // it is.
        mainViewModel.headerLiveData.observe(this) { refreshData: Boolean? ->
            refreshHeader(
                this,
                refreshData
            )
        }
        mainViewModel.votingIconLiveData.observe(this) { showVotingButton: Boolean ->
            updateVotingButton(
                this,
                showVotingButton
            )
        }
        mainViewModel.navBarMenuLiveData.observe(this) { visible: Boolean ->
            setNavigationBarVisible(
                this,
                visible
            )
        }
        observeVotingState()
        mainViewModel.gaidBannerLiveData.observe(this) { visible: Boolean ->
            toggleGaidBanner(
                this,
                visible
            )
        }
    }

    /**
     * Runs on every return to the screen: it clears the stopped flag, sets up back handling, locks
     * portrait, and fetches config and feature config again. When the document check runs its
     * callback, the document acceptance screen is started on top of this one.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        stopped = false
        setUpBackHandler()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mainViewModel.fetchConfig()
        mainViewModel.requestFeatureConfig()
        DocumentsRepository.checkDocuments {
            startActivity(Intent(this, DocumentAcceptanceActivity::class.java))
        }
    }

    /**
     * Pauses the view model's voting check whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mainViewModel.pauseVotingCheck()
    }

    /**
     * The flag is set after super.onStop, and it stays set until onResume clears it.
     */
    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /**
     * Registers the dialog categories that the Router base may show as fragments here; VOTING is
     * not among them and is intercepted in handleNavigationEvent.
     */
    override fun registerFragmentTypes() {
        with(fragmentTypes) {
            add(DialogCategory.NEWS)
            add(DialogCategory.BLANK)
            add(DialogCategory.MORE)
            add(DialogCategory.WEBVIEW)
            add(DialogCategory.DEEP_LINK)
            add(DialogCategory.NEWS_POLL)
            add(DialogCategory.NEWS_QUIZ)
            add(DialogCategory.NEWS_SWIPER)
            add(DialogCategory.NEWS_SWING_O_METER)
            add(DialogCategory.NEWS_GALLERY)
            add(DialogCategory.NEWS_TEXT_IMAGE)
            add(DialogCategory.USER_PROFILE)
            add(DialogCategory.USER_POINTS)
            add(DialogCategory.CHAT)
            add(DialogCategory.PERSON_OVERVIEW)
            add(DialogCategory.START_PAGE)
            add(DialogCategory.FEED_PAGE)
            add(DialogCategory.VIDEOS)
            add(DialogCategory.PERSON_DETAILS)
            add(DialogCategory.ARTICLE)
            add(DialogCategory.RANKING)
            add(DialogCategory.PUSH_SETTINGS)
            add(DialogCategory.SUBSCRIPTION_SETTINGS)
            add(DialogCategory.POWER_POLL)
            add(DialogCategory.NEWS_EXTENDED)
        }
    }

    /**
     * Gives the view model the Router's action-resolver LiveData; onCreate calls this before
     * services, layout or views are set up.
     */
    private fun initViewModel() {
        mainViewModel.setActionResolver(getActionResolverLiveData())
    }


    /**
     * The order matters: the layout must be set before any findViewById, and the header views are
     * looked up right after so updateHeader can use them later. The Gujems observer is attached
     * only when the feature config enables it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        if (featuresConfig.isGujemsEnabled()) {
            this.lifecycle.addObserver(GujemsTracker)
        }
        appServices.initialize()
        setContentView(rtl2.whitelabel.core.R.layout.activity_main)
        // Resizes the window's content when the soft keyboard opens, instead of letting the
        // keyboard cover it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // headerCustomView and headerWebView are inherited fields; updateHeader reaches both
        // through null-safe calls.
        headerCustomView = findViewById<HeaderCustomView>(ViewIds.headerCustomView)
        headerWebView = findViewById<HeaderWebView>(ViewIds.headerWebView)
        with(findViewById<NavigationBar>(ViewIds.bottomNavigationBar)) {
            with(this) {
                setBgColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.bottom_nav_background_color
                    )
                )
                // The voting state is read when the button is tapped, not when the action is set.
                // The click is tracked with that flag, and then the app either opens voting or
                // shows the voting popup with no description.
                setVoteViewAction {
                    val isVotingActive: Boolean = mainViewModel.isVotingActive()
                    Tracker.dispatch(
                        VotingButtonClickEvent(
                            isVotingActive,
                        )
                    )
                    if (isVotingActive) {
                        this@MainActivity.navigateToVoting()
                    } else {
                        this@MainActivity.showVotingMessage(null)
                    }
                }
            }
        }
        // Tapping the banner opens the settings through ResourceUtils; the tapped view is passed
        // along, but openSettings receives only the activity.
        findViewById<LinearLayout>(ViewIds.gaidBanner)
            .setOnClickListener {
                onSettingsClicked(this@MainActivity, it)
            }
    }

    private fun onSettingsClicked(activity: MainActivity, view: View) {
        ResourceUtils.openSettings(activity)
    }

    /**
     * The popup is built from the view model's voting model, which may be null, plus an optional
     * description. The vote button and the extended-popup state pass null; the 14-day state passes
     * its string resource.
     */
    private fun showVotingMessage(description: String?) {
        this.showDialog(
            VotingMessageFactory.votingPopup(
                mainViewModel.getVotingModelNullable(),
                description,
            ),
        )
    }

    /**
     * An empty list hides the bar completely. Otherwise each module becomes one item in list
     * order, so three naviTab modules give three items. Each item's action is a
     * SelfDestructingAction bound to the activity lifecycle that maps the module to a navigation
     * target.
     */
    private fun setupBottomNavigation(bottomNavigationModules: ArrayList<Module>) {
        if (bottomNavigationModules.isEmpty()) {
            findViewById<NavigationBar>(ViewIds.bottomNavigationBar).visibility = View.GONE
        } else {
            val navItems: ArrayList<BottomNavItem> = ArrayList()
            bottomNavigationModules.forEach { bottomNavigationModule: Module ->
                BottomNavItem().apply {
                    module = bottomNavigationModule
                    action = SelfDestructingAction(
                        { navigateToModule(bottomNavigationModule, this@MainActivity) },
                        this@MainActivity.lifecycle
                    )
                    navItems.add(this)
                }
            }
            with(findViewById<NavigationBar>(ViewIds.bottomNavigationBar)) {
                setItems(navItems, this@MainActivity.lifecycle)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Converts the module with TargetMapper and sends the result through the Router's navigate.
     */
    private fun navigateToModule(bottomNavigationModule: Module, activity: MainActivity) {
        activity.navigate(TargetMapper.fromModule(bottomNavigationModule))
    }

    /**
     * With modules, the drawer list gets a vertical adapter and a click handler, and the header's
     * left burger is given an action that opens the START drawer.
     */
    private fun setupLeftDrawer(leftDrawerModules: ArrayList<Module>) {
        // With no left modules, the drawer is closed and locked so it cannot be swiped open, and its
        // list is hidden.
        if (leftDrawerModules.isEmpty()) {
            with(findViewById<DrawerLayout>(ViewIds.drawerLayout)) {
                closeDrawer(GravityCompat.START)
                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START)
            }
            with(findViewById<RecyclerView>(ViewIds.rvLeftDrawerContainer)) {
                visibility = View.GONE
            }
        } else {
            with(findViewById<RecyclerView>(ViewIds.rvLeftDrawerContainer)) {
                layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                adapter = DrawerMenuAdapter(leftDrawerModules, this@MainActivity)
                RecyclerItemClicks.addTo(this).setOnItemClickListener { recyclerView, position, view ->
                    onLeftDrawerItemClicked(this@MainActivity, recyclerView, position, view)
                }
                visibility = View.VISIBLE
                with(
                    SelfDestructingAction(
                        { openLeftDrawer(this@MainActivity) },
                        this@MainActivity.lifecycle
                    )
                ) {
                    // applyModules calls this before updateHeader, and updateHeader replaces the
                    // left burger action only when the left drawer is empty, so in this branch the
                    // open-drawer action stays in place.
                    this@MainActivity.findViewById<HeaderCustomView>(ViewIds.headerCustomView)
                        .setLeftBurgerAction(this)
                }
            }
        }
    }

    /**
     * Shows a short toast with the tapped position, then takes the module at that position from
     * the DrawerMenuAdapter. The module opens only after the drawer closes. If the adapter has
     * another type, nothing else happens.
     */
    private fun onLeftDrawerItemClicked(activity: MainActivity, recyclerView: RecyclerView, position: Int, view: View) {
        Toast.makeText(activity, "DrawerItem left $position clicked!", Toast.LENGTH_SHORT).show()
        if (recyclerView.adapter is DrawerMenuAdapter) {
            val module = (recyclerView.adapter as DrawerMenuAdapter).getItem(position)
            with(activity.findViewById<DrawerLayout>(ViewIds.drawerLayout)) {
                // The module is opened only after the drawer has finished closing
                addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                    override fun onDrawerClosed(drawerView: View) {
                        activity.openModule(module)
                        // Removing the listener makes it fire once. If it stayed, every later
                        // close of the drawer would open this module again, and listeners would
                        // pile up with each tap.
                        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).removeDrawerListener(this)
                    }
                })
                closeDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * Opens the START-side drawer of the shared DrawerLayout.
     */
    private fun openLeftDrawer(activity: MainActivity) {
        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(GravityCompat.START)
    }

    /**
     * Does for the END side what setupLeftDrawer does for START. An empty list locks the right
     * drawer closed and hides its list. Otherwise the list is filled, and the header's right
     * burger gets an open-right-drawer action, which is also added as an observer of the activity
     * lifecycle.
     */
    private fun setupRightDrawer(rightDrawerModules: ArrayList<Module>) {
        if (rightDrawerModules.isEmpty()) {
            with(findViewById<DrawerLayout>(ViewIds.drawerLayout)) {
                closeDrawer(GravityCompat.END)
                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
            }
            with(findViewById<RecyclerView>(ViewIds.rvRightDrawerContanier)) {
                visibility = View.GONE
            }
        } else {
            with(findViewById<RecyclerView>(ViewIds.rvRightDrawerContanier)) {
                layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
                adapter = DrawerMenuAdapter(rightDrawerModules, this@MainActivity)
                RecyclerItemClicks.addTo(this).setOnItemClickListener { recyclerView, position, view ->
                    onRightDrawerItemClicked(this@MainActivity, recyclerView, position, view)
                }
                visibility = View.VISIBLE
                with(
                    SelfDestructingAction(
                        { openRightDrawer(this@MainActivity) },
                        this@MainActivity.lifecycle
                    )
                ) {
                    this@MainActivity.lifecycle.addObserver(this)
                    this@MainActivity.findViewById<HeaderCustomView>(ViewIds.headerCustomView)
                        .setRightBurgerAction(this)
                }
            }
        }
    }

    /**
     * Does for the right drawer what the left click handler does: shows a toast, looks up the
     * module, opens it once the END drawer has closed, and does nothing if the adapter is not a
     * DrawerMenuAdapter.
     */
    private fun onRightDrawerItemClicked(activity: MainActivity, recyclerView: RecyclerView, position: Int, view: View) {
        Toast.makeText(activity, "DrawerItem right $position clicked!", Toast.LENGTH_SHORT).show()
        if (recyclerView.adapter is DrawerMenuAdapter) {
            val module = (recyclerView.adapter as DrawerMenuAdapter).getItem(position)
            with(activity.findViewById<DrawerLayout>(ViewIds.drawerLayout)) {
                // The module is opened only after the drawer has finished closing
                addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                    override fun onDrawerClosed(drawerView: View) {
                        activity.openModule(module)
                        // Same one-shot removal as the left handler, so the module opens only for
                        // this close.
                        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).removeDrawerListener(this)
                    }
                })
                closeDrawer(GravityCompat.END)
            }
        }
    }

    /**
     * Opens the END-side drawer of the shared DrawerLayout.
     */
    private fun openRightDrawer(activity: MainActivity) {
        activity.findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(GravityCompat.END)
    }

    /**
     * Splits the modules by their flags. A naviLeft module of type MORE becomes the header module
     * and goes into no list; if there are several, the last one wins. Every other module is
     * checked for each flag on its own, so one with naviLeft and naviTab lands in both the left
     * drawer and the bottom bar. Null flags count as false.
     */
    private fun applyModules(modules: List<Module>?) {
        val leftDrawerModules: ArrayList<Module> = ArrayList()
        val rightDrawerModules: ArrayList<Module> = ArrayList()
        val bottomNavigationModules: ArrayList<Module> = ArrayList()
        // This local shadows the headerModule field; updateHeader stores the result into the
        // field.
        var headerModule: Module? = null
        // The let runs whenever modules is non-null, even for an empty list, where forEach adds
        // nothing. A null list skips it, so both drawers are locked, the bar is hidden and the
        // header gets no module.
        modules?.isNotEmpty()?.let {
            modules.forEach { module ->
                when {
                    (module.naviLeft == true && module.moduleType == ModuleTypes.MORE) -> headerModule = module
                    else -> {
                        if (module.naviLeft == true) {
                            leftDrawerModules.add(module)
                        }
                        if (module.naviRight == true) {
                            rightDrawerModules.add(module)
                        }
                        if (module.naviTab == true) {
                            bottomNavigationModules.add(module)
                        }
                    }
                }
            }
        }
        // updateHeader is told whether the left list ended up empty, and together with the header
        // module this decides the left burger's visibility, icon and action.
        setupLeftDrawer(leftDrawerModules)
        setupRightDrawer(rightDrawerModules)
        setupBottomNavigation(bottomNavigationModules)
        updateHeader(headerModule, leftDrawerModules.isEmpty())
    }

    /**
     * A null config does nothing. With the DARK theme, both drawer lists and the bottom bar get
     * one fixed background color before the modules are applied; other themes leave those
     * backgrounds as they are.
     */
    private fun applyConfig(activity: MainActivity, config: ConfigModel?) {
        config?.let {
            Logger.debug("MainActivity: Updating config")

            if (Defaults.ThemeTypes.DARK == config.defaults?.theme) {
                activity.findViewById<RecyclerView>(ViewIds.rvLeftDrawerContainer).setBackgroundColor(Color.parseColor("#363636"))
                activity.findViewById<RecyclerView>(ViewIds.rvRightDrawerContanier).setBackgroundColor(Color.parseColor("#363636"))
                activity.findViewById<NavigationBar>(ViewIds.bottomNavigationBar).setBgColor(Color.parseColor("#363636"))
            }

            applyModules(modules = config.modules)
        }
    }

    /**
     * When the button is shown, the voting start and end times come from the current value of
     * VotingRepository's subject; if the subject has no value yet, the bar is not changed. When it
     * is hidden, both times are 0 and the button is reset.
     */
    private fun updateVotingButton(activity: MainActivity, showVotingButton: Boolean) {
        if (showVotingButton) {
            VotingRepository.votingModelBehaviorSubject.value?.let {
                activity.findViewById<NavigationBar>(ViewIds.bottomNavigationBar).setVotingState(
                    NavigationBarState(
                        showVotingButton,
                        it.startTimeInMillis,
                        it.endTimeInMillis,
                        activity.mainViewModel.votingBottomMenuLabel
                    )
                )
            }
        } else {
            activity.findViewById<NavigationBar>(ViewIds.bottomNavigationBar).setVotingState(
                NavigationBarState(
                    showVotingButton,
                    0L,
                    0L,
                    activity.mainViewModel.votingBottomMenuLabel
                )
            )
            activity.findViewById<NavigationBar>(ViewIds.bottomNavigationBar).resetVotingButton()
        }
    }

    /**
     * Passes the flag to the bottom bar's menu visibility, and does not change the voting state.
     */
    private fun setNavigationBarVisible(activity: MainActivity, visible: Boolean) {
        activity.findViewById<NavigationBar>(ViewIds.bottomNavigationBar).setMenuVisible(visible)
    }

    /**
     * Both helpers check the banner's current visibility, so repeating the same value changes
     * nothing.
     */
    private fun toggleGaidBanner(activity: MainActivity, visible: Boolean) {
        if (visible) {
            activity.showGaidBanner()
        } else {
            activity.hideGaidBanner()
        }
    }

    /**
     * Whatever the action, even null, only tells the view model that the info dialog was closed.
     */
    override fun onInfoDialogAction(infoDialogAction: InfoDialogAction?) {
        mainViewModel.onInfoDialogClosed()
    }

    /**
     * Passes the loading flag on to the view model, which owns the loading state.
     */
    override fun onShowLoading(show: Boolean) {
        mainViewModel.setLoading(show)
    }

    /*
     * Reapplies the last header data when requested
     */
    private fun refreshHeader(activity: MainActivity, update: Boolean?) {
        if (update == true) {
            activity.updateHeader(activity.headerModule, leftDrawerEmpty)
        }
    }

    /**
     * Acts only when the banner is visible. The content frame's params are cast to
     * RelativeLayout.LayoutParams, so the frame must sit in a RelativeLayout. It is anchored back
     * to the parent's bottom with a bottom margin of the tab bar height, and the ABOVE rule is
     * dropped. Reassigning layoutParams makes the frame lay out again.
     */
    private fun hideGaidBanner() {
        with(findViewById<LinearLayout>(ViewIds.gaidBanner)) {
            if (isVisible) {
                ProgressBars.hide(this)
                this@MainActivity.findViewById<FrameLayout>(ViewIds.contentFrame).layoutParams
                    .let { it as RelativeLayout.LayoutParams }
                    .let {
                        // 1 is the rule value RelativeLayout treats as true for verb-only rules
                        // such as ALIGN_PARENT_BOTTOM.
                        it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
                        it.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            ResourceUtils.getDimension(R.dimen.tab_bar_height).toInt()
                        )
                        it.removeRule(RelativeLayout.ABOVE)
                        this@MainActivity.findViewById<FrameLayout>(ViewIds.contentFrame).layoutParams = it
                    }
            }
        }
    }

    /**
     * The reverse of hideGaidBanner, and it acts only when the banner is hidden. It loads the
     * settings image into the banner icon with Glide, then places the content frame above the
     * banner with a bottom margin of 0 and drops the parent-bottom anchor.
     */
    private fun showGaidBanner() {
        with(findViewById<LinearLayout>(ViewIds.gaidBanner)) {
            if (isVisible.not()) {
                ProgressBars.show(this)
                Glide.with(this@MainActivity.findViewById<AppCompatImageView>(ViewIds.gaidBannerIcon))
                    .load(R.raw.settings)
                    .into(this@MainActivity.findViewById<AppCompatImageView>(ViewIds.gaidBannerIcon))

                this@MainActivity.findViewById<FrameLayout>(ViewIds.contentFrame).layoutParams
                    .let { it as RelativeLayout.LayoutParams }
                    .let {
                        it.addRule(RelativeLayout.ABOVE, R.id.gaidBanner)
                        it.setMargins(it.leftMargin, it.topMargin, it.rightMargin, 0)
                        it.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        this@MainActivity.findViewById<FrameLayout>(ViewIds.contentFrame).layoutParams = it
                    }
            }
        }
    }

    /**
     * Stores both inputs for refreshHeader. The first visibility operand is always false, so the
     * burger shows when a header module exists or the left drawer has entries. For example, with a
     * header module and an empty drawer, the burger shows that module's icon and opens it; with
     * drawer entries, it shows the default burger icon.
     */
    private fun updateHeader(
        leftHeaderModule: Module?,
        leftDrawerEmpty: Boolean
    ) {
        headerModule = leftHeaderModule
        this.leftDrawerEmpty = leftDrawerEmpty
        Logger.log(
            "SET HEADER DATA"
        )
        headerCustomView?.let {
            it.setLeftBurgerVisible(
                true.not() || leftHeaderModule != null || leftDrawerEmpty.not()
            )

            it.setLogoVisible(true)

            it.setBackButtonVisible(false)

            it.setCloseButtonVisible(false)

            if (leftHeaderModule != null && leftDrawerEmpty)
            {
                it.setLeftBurgerAction(
                    SelfDestructingAction(
                        { navigateToHeaderModule(this@MainActivity, leftHeaderModule) },
                        lifecycle
                    )
                )
                it.setLeftBurgerIcon(ModuleTypesProvider.getIconResIdFor(leftHeaderModule))
            }
            else
            {
                it.setLeftBurgerIcon(R.drawable.burger_navi)
            }
        }

        // On the web header, the left icon opens the header module when one exists, and otherwise
        // opens the left drawer; the module-specific icon is set only when there is a module.
        headerWebView?.let {
            it.leftIconAction = {
                if (leftHeaderModule != null) {
                    openModule(leftHeaderModule)
                } else {
                    openLeftDrawer(this@MainActivity)
                }
            }

            if (leftHeaderModule != null) {
                it.setLeftIconDependsOnModule(leftHeaderModule)
            }
        }
    }

    /**
     * Opens the header module through the Router's openModule.
     */
    private fun navigateToHeaderModule(activity: MainActivity, module: Module) {
        activity.openModule(module)
    }

    /**
     * After the base teardown, tells the view model about it and releases the bottom bar; the safe
     * call covers a missing bar view.
     */
    override fun onLeaveScreen() {
        super.onLeaveScreen()
        this.mainViewModel.onActivityDestroy()
        findViewById<NavigationBar>(ViewIds.bottomNavigationBar)?.release()
    }

    /**
     * Once the base has handled the event, the bottom bar gets a module: the payload if it is a
     * Module, else a new Module that carries only the event's moduleId, else null.
     */
    override fun onNavigationEvent(navigationEvent: NavigationEvent) {
        super.onNavigationEvent(navigationEvent)
        val module: Module? = if (navigationEvent.payload is Module) {
            navigationEvent.payload as? Module
        } else {
            navigationEvent.moduleId?.let { id: String ->
                Module().apply {
                    this.id = id
                }
            }
        }
        findViewById<NavigationBar>(ViewIds.bottomNavigationBar).
        setPositionDependsOnFragmentType(module)
    }

    /**
     * A VOTING event starts the view model's voting process and reports itself as handled without
     * reaching the Router; any other category goes to the base implementation.
     */
    override fun handleNavigationEvent(navigationEvent: NavigationEvent): Boolean {
        return if (navigationEvent.dialogCategory == DialogCategory.VOTING) {
            this.mainViewModel.initVotingProcess()
            true
        } else {
            super.handleNavigationEvent(navigationEvent)
        }
    }

    /**
     * Each new deeplink state is turned into UI through handleVotingDeeplink, while the activity
     * is at least started.
     */
    private fun observeVotingState() {
        mainViewModel.latestDeeplinkStateLiveData.observe(this) { state: VotingDeeplinkState? ->
            handleVotingDeeplink(this, state)
        }
    }

    /**
     * Maps each deeplink state to one UI step; null and any state not listed here are ignored.
     */
    private fun handleVotingDeeplink(activity: MainActivity, state: VotingDeeplinkState?) {
        when (state) {
            VotingDeeplinkState.SHOW_DEFAULT_POPUP -> activity.showDialog(VotingMessageFactory.defaultPopup())
            VotingDeeplinkState.SHOW_EXTENDED_POPUP -> activity.showVotingMessage(null)
            VotingDeeplinkState.NAVIGATE_TO_VOTING -> activity.navigateToVoting()
            VotingDeeplinkState.NO_VOTING_FOR_14_DAYS -> activity.showVotingMessage(
                activity.getString(R.string.voting_inactive_last_voting_14_days_ago_description)
            )
            else -> Unit
        }
    }

    /**
     * Builds the event whose VOTING category handleNavigationEvent intercepts.
     */
    private fun navigateToVoting() {
        this.navigate(
            NavigationEvent(
                ActionType.VOTING,
                DialogCategory.VOTING,
            )
        )
    }
}
