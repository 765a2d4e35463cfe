/*
 * Shows the start page feed in a RecyclerView with pull-to-refresh. An activity-scoped
 * StartPageViewModel supplies feed rows, a loading flag and EPG data, and the fragment observes
 * them. Feed rows are turned into recycler items by ItemBuilder and ListItemFactory. EPG updates
 * either insert an episode teaser once or build placeholder items when the list is still empty,
 * and single-item events from FeedItemUpdater patch individual rows. Every navigation event from
 * the items goes through handleNavigationEvent, which may rewrite the event before calling
 * navigate; the episodeLoaded flag is the state shared between the feed and EPG paths.
 */
package startpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.items.ItemBuilder
import app.feed.items.ItemListFactory
import app.resources.ViewIds
import billing.SubscriptionHelper
import content.ContentPageHost
import content.TrackingHelper
import display.ImageHelper
import emoji.EmojiBinder
import handlers.ReactionHandler
import handlers.TopFlopHandler
import helpers.ResourceUtils
import feed.updates.FeedAdapter
import feed.updates.FeedItemListener
import feed.updates.FeedItemUpdater
import feedlist.FeedListParams
import feedlist.ListItemFactory
import navigation.ActionSource
import navigation.ActionType
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.ItemInsertListener
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.SpaceRVItem
import rtl2.whitelabel.core.ads.AdPosition
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.epg.data.EPGData
import rtl2.whitelabel.core.episode.data.Episode
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.start.data.FeedTeaserRow
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.utils.SingleEvent
import rtl2.whitelabel.utils.setupImageLoading
import base.BaseTabFragment
import base.PersonDetailsViewModel
import subscription.SubscriptionManager
import ralrelia.RalreLiaAction
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class StartPageFragment : BaseTabFragment(), ContentPageHost {
    /**
     * The ViewModel is fetched from the activity, so it outlives the fragment's views. Because the
     * property is lazy, it must first be read while the fragment is attached, or requireActivity
     * throws.
     */
    private val startPageViewModel: StartPageViewModel by lazy {
        ViewModelProvider(requireActivity()).get(StartPageViewModel::class.java)
    }
    private val personDetailsViewModel: PersonDetailsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            PersonDetailsViewModel::class.java
        )
    }
    /**
     * Created once per fragment instance and kept across view recreation; setupRecyclerView
     * attaches it and onDestroyView detaches it.
     */
    private val feedAdapter = FeedAdapter()

    // 16:9 size derived from the screen width minus both side margins
    private val itemWidth by lazy {
        // Scales the usable width by 1080/1920 (0.5625). Example: a 1080 px screen with a 16 px
        // margin gives (1080 - 32) * 0.5625 = 589.5, truncated to 589.
        val snippetHorizontalCardMargin =
            ResourceUtils.getDimension(de.rtl2apps.koeln50667.R.dimen.feed_item_side_margin)
        ((ResourceUtils.getScreenWidth() - snippetHorizontalCardMargin * 2) * 1080.0f / 1920.0f).toInt()
    }
    /**
     * Routes item callbacks. Reactions and RalreLia actions go to their handlers together with the
     * start page ViewModel, and navigation goes through dispatchNavigation.
     */
    private val feedListener = object : FeedItemListener {
        override fun onReaction(
            feedDataItem: FeedDataItem,
            reactionId: Int,
            hasOldReaction: Boolean,
            oldReactionId: Int
        ) {
            ReactionHandler.handleReaction(
                startPageViewModel,
                feedDataItem,
                reactionId,
                hasOldReaction,
                oldReactionId
            )
        }

        override fun onRalreLiaAction(ralreLiaAction: RalreLiaAction) {
            TopFlopHandler.handleRalreLiaAction(startPageViewModel, ralreLiaAction)
        }

        override fun onNavigationEvent(navigationEvent: NavigationEvent) {
            dispatchNavigation(navigationEvent)
        }

    }


    /**
     * Becomes true once the feed was built with a known episode, or once updateFromEpg has handled
     * the teaser. This stops the teaser from being inserted twice.
     */
    private var episodeLoaded = false

    private val epgItemData get() = startPageViewModel.getEpgItemData()

    /**
     * Can be null until the LiveData has emitted a value; it is read fresh on each access.
     */
    private val currentEpisode get() = startPageViewModel.currentEpisodeLiveData.value


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(de.rtl2apps.koeln50667.R.layout.fragment_start_page, container, false)

        view.findViewById<RecyclerView>(ViewIds.startPageRv)
            .setupImageLoading(ImageHelper.getInstance().loader())
        return view
    }

    override fun onDestroyView() {
        FeedItemUpdater.getFeedItemLiveData().removeObservers(this)
        // The adapter outlives the view, so it is detached here. On the next onViewCreated,
        // setupRecyclerView sees a null adapter and attaches it again.
        view?.findViewById<RecyclerView>(ViewIds.startPageRv)?.run { adapter = null }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Turning the layout off while paused means a pull gesture cannot start a refresh;
        // onResume turns it back on.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupSwipeRefresh()
        onViewsReady()
        // This runs last and only posts a delayed task, so the prompt appears after the list and
        // the refresh handling are already set up.
        scheduleStartPagePrompt()

    }

    private fun setupSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            refreshFeed()
        }
    }

    override fun observeData() {
        // These observers use the fragment itself as lifecycle owner, while the EPG and
        // item-update observers below are tied to the view lifecycle.
        startPageViewModel.feedLiveData.observe(this) { onFeedItemsLoaded(it) }
        startPageViewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
    }

    override fun observeViewData(viewLifecycleOwner: LifecycleOwner) {
        startPageViewModel.epgLiveData.observe(viewLifecycleOwner) { onEpgChanged(it) }
        FeedItemUpdater.getFeedItemLiveData().observe(viewLifecycleOwner) { onFeedItemEvent(it) }
    }

    private fun onFeedItemEvent(event: SingleEvent<FeedDataItem>?) {
        // A null event or null content is ignored; otherwise the adapter updates the matching row.
        event?.getContent()?.let { item -> feedAdapter.updateItem(item) }
    }

    private fun onFeedItemsLoaded(items: List<FeedTeaserRow>?) {
        // A null list is ignored. If an episode is already known, it is passed into the builder
        // and the flag is set, so a later EPG update does not insert a separate teaser.
        items?.let {
            val episode = currentEpisode
            if (episode != null) episodeLoaded = true
            feedAdapter.setItems(createFeedItems(it, episode), onAdapterChanged())
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        showRefreshing(loading)
    }

    private fun onEpgChanged(epgData: EPGData?) {
        epgData?.let { updateFromEpg(it) }
    }

    private fun updateFromEpg(epgData: EPGData) {
        // There are three cases. If the feed has rows but no episode has been handled, the teaser
        // goes in at position 1 with a 16 spacer at 2, so [A, B, C] becomes [A, teaser, space, B,
        // C]. If the list is empty, a placeholder list is built from the EPG item data. Otherwise
        // only the EPG refresh below runs.
        if (!episodeLoaded && feedAdapter.getItemCount() > 0) {
            currentEpisode?.let { episode ->
                episode.setLatestEpisode(true)
                // Comparing with == false means a null hide flag also skips the insertion. The
                // flag is still set afterwards, so a hidden teaser is not retried. If
                // currentEpisode is null, the flag stays false and a later EPG emission can try
                // again.
                if (module.getHideEpisodeTeaser() == false) {
                    feedAdapter.insertItem(
                        1,
                        ListItemFactory.createEpisodeTeaser(episode, epgData.getType()) { dispatchNavigation(it) },
                        true
                    )
                    feedAdapter.insertItem(2, SpaceRVItem(16), false)
                }
                episodeLoaded = true
            }
        } else if (feedAdapter.getItemCount() == 0) {
            val list = ItemListFactory.buildInitialItems(epgItemData, module) { dispatchNavigation(it) }
            feedAdapter.replaceItems(list)
        }
        // This runs in all three cases, after any insertion.
        feedAdapter.updateEpg(epgData, currentEpisode)
    }

    private fun setupRecyclerView() {
        // The layout manager and adapter are set only when no adapter is attached. The animator is
        // replaced on every call, with all four durations at 300 ms.
        if ((requireView().findViewById<RecyclerView>(ViewIds.startPageRv)).adapter == null) {
            requireView().findViewById<RecyclerView>(ViewIds.startPageRv)
                .setLayoutManager(LinearLayoutManager(ResourceUtils.getContext()))
            requireView().findViewById<RecyclerView>(ViewIds.startPageRv).adapter =
                feedAdapter
        }
        requireView().findViewById<RecyclerView>(ViewIds.startPageRv).itemAnimator =
            DefaultItemAnimator().apply {
                addDuration = 300
                changeDuration = 300
                moveDuration = 300
                removeDuration = 300
            }
    }

    private fun refreshFeed() {
        // Comparing with false means a refresh is skipped both while loading and before the
        // loading value has been set. Tracking happens before the refresh request.
        if (startPageViewModel.loadingLiveData.value == false) {
            TrackingHelper.trackRefresh(getScreenName())
            startPageViewModel.refresh()
        }
    }

    private fun scheduleStartPagePrompt() {
        // The task is posted on the list view and runs 2000 ms later. The activity null check
        // covers the fragment being detached in the meantime. The screen shows only when there is
        // no subscription.
        requireView().findViewById<RecyclerView>(ViewIds.startPageRv).postDelayed({
            activity?.let { a ->
                // the prompt is skipped for subscription experiment version 197
                if (!SubscriptionHelper.hasSubscription(a) && 197 != PreferencesManager.subscriptionExperimentVersion)
                    SubscriptionManager.showSubscriptionScreen(
                        a,
                        false
                    )
            }
        }, 2000)
    }

    fun scrollToTop() {
        requireView().findViewById<RecyclerView>(ViewIds.startPageRv).smoothScrollToPosition(0)
    }

    override fun getScreenName(): String? {
        return getPageName()
    }

    /**
     * Returns null when the fragment has no view.
     */
    override fun getAdRecyclerView(): RecyclerView? {
        return view?.findViewById<RecyclerView>(ViewIds.startPageRv)
    }

    override fun hasCustomToolbar(): Boolean {
        return false
    }

    override fun getTitle(): String = "Startseite"

    override fun hasSegmentedControl(): Boolean {
        return module.showSegmentedControl()
    }

    override fun navigateBack() {
        closePage()
    }

    override fun isTabSelectable(): Boolean {
        return true
    }

    override fun getAdPositions(): List<AdPosition> {
        return ListItemFactory.adPositions()
    }

    private fun showRefreshing(loading: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = loading
    }

    private fun onAdapterChanged(): ItemInsertListener {
        return object : ItemInsertListener {
            override fun onInserted(position: Int, count: Int) {
                // Tracking is deferred with post, so it runs on a later main-thread turn instead
                // of during the adapter update.
                trackVisibleItemsLater()
            }
        }
    }

    private fun dispatchNavigation(navigationEvent: NavigationEvent) {
        handleNavigationEvent(navigationEvent)
    }

    private fun handlePersonNavigation(ev: NavigationEvent) {
        // This acts only for PERSON_DETAILS events, and only when the config has a
        // "person_details" module. It loads the person under this module's id (or "" when that id
        // is null), stores the person as selected, sets the slug, and retargets the event to that
        // module.
        if (ActionSource.PERSON_DETAILS == ev.actionSource()) {
            configModel?.getModuleById("person_details")?.let { personDetailsModule ->
                personDetailsViewModel.loadPerson(
                    module.getId() ?: "", (ev.payload() as Person)
                )
                personDetailsViewModel.getSelectedPerson().value = ev.payload() as Person
                personDetailsModule.setPersonSlug((ev.payload() as? Person)?.slug)
                ev.applyModule(personDetailsModule)
            }
        }
    }

    private fun trackVisibleItemsLater() {
        view?.findViewById<RecyclerView>(ViewIds.startPageRv)
            ?.post { trackVisibleItems() }
    }

    private fun trackVisibleItems() {
        TrackingHelper.trackVisibleItems(this)
    }

    private fun createFeedItems(
        items: List<FeedTeaserRow>,
        episode: Episode?,
    ): List<RecyclerItem<*>> {
        val emojiReactionsModel = EmojiBinder.getReactions(module.getId())
        // FeedListParams gets its own ArrayList copy of the rows. The emoji reactions are looked
        // up by module id on every build.
        val builder = ItemBuilder<FeedListParams>()
            .setData(
                FeedListParams(
                    ArrayList(items), epgItemData, episode, module.getHideEpisodeTeaser()
                )
            )
            .setFeedItemListener(feedListener)
            .setEmojiReactionsModel(emojiReactionsModel)
            .setItemWidth(itemWidth)
            .setSegmentControlData(module)
        return ListItemFactory.buildItems(builder)
    }

    private fun handleNavigationEvent(ev: NavigationEvent) {
        // In a navi-tab module, every action except media player, feed page, chat and webview is
        // re-parented to this module and turned into MAIN. Person handling then runs on the
        // rewritten event before navigate.
        if (module.getNaviTab() == true && ActionType.MEDIA_PLAYER != ev.actionType() && ActionType.FEED_PAGE != ev.actionType() && ActionType.CHAT != ev.actionType() && ActionType.WEBVIEW != ev.actionType()) {
            ev.applyParentId(module.getId())
            ev.applyActionType(ActionType.MAIN)
        }
        handlePersonNavigation(ev)
        navigate(ev)
    }

    companion object StartPageFactory {
        @JvmStatic
        fun newInstance(payload: Module): StartPageFragment {
            // The module payload is stored in the fragment arguments through createArguments.
            return StartPageFragment().apply { arguments = createArguments(payload) }
        }
    }
}
