/*
 * Shows a person's profile header above a vertical feed of that person's items. When the
 * activity-shared selected person arrives, bindPerson fills the header and asks the feed view
 * model to load. Each loaded list becomes recycler items, with a trailing load-more row while more
 * pages exist, and is submitted to the adapter. Single-shot updates from FeedItemUpdater replace
 * individual rows. A HeaderOffsetListener on the app bar animates the header views as the bar
 * collapses, reading the ellipsis flag that checkTextEllipsized keeps current, while
 * swipe-to-refresh and reactions are routed back to the feed view model.
 */
package actor.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.items.ItemBuilder
import app.feed.items.ItemListFactory
import app.resources.ViewIds
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.appbar.AppBarLayout
import navigation.NavigationEvent
import de.rtl2apps.koeln50667.R
import content.ContentPageHost
import content.TrackingHelper
import feed.updates.FeedAdapter
import feed.updates.FeedItemListener
import feed.updates.FeedItemUpdater
import emoji.EmojiBinder
import handlers.ReactionHandler
import handlers.TopFlopHandler
import ralrelia.RalreLiaAction
import helpers.DimensionConverter
import helpers.ResourceUtils
import extensions.toggleMaxLines
import rtl2.whitelabel.common.recyclerv2.ItemInsertListener
import rtl2.whitelabel.common.recyclerv2.LazyLoadRVItem
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.ads.AdPosition
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.feed.FeedRepository
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView
import rtl2.whitelabel.utils.ImageLoader
import rtl2.whitelabel.utils.SingleEvent
import tracking.Tracker
import notifications.PersonNotifications
import base.BaseTabFragment
import base.PersonDetailsViewModel
import app.analytics.events.ProfileFilterEvent
import profile.ActorViewModel

/**
 * Implements EmojiContainerView.ReactionListener so emoji containers can hand reactions to
 * onEmojiReaction, which uses the same ReactionHandler path as the feed items.
 */
class ActorFeedFragment : BaseTabFragment(), ContentPageHost, EmojiContainerView.ReactionListener {

    companion object {
        @JvmStatic
        fun create(module: Module): ActorFeedFragment {
            return ActorFeedFragment().apply {
                arguments = createArguments(module)
            }
        }
    }

    /**
     * Scoped to this fragment, so the loaded feed and paging state survive view recreation.
     */
    private val feedViewModel: ActorFeedViewModel by lazy {
        ViewModelProvider(this).get(ActorFeedViewModel::class.java)
    }

    private val actorViewModel: ActorViewModel by lazy {
        ViewModelProvider(this).get(ActorViewModel::class.java)
    }

    /**
     * The adapter is created on first use and then reused across view recreations, because the
     * fragment keeps it rather than the view.
     */
    private val adapterLazy = lazy { FeedAdapter() }
    private val adapter: FeedAdapter by adapterLazy
    /**
     * Computed once, on the first buildItems call, and never recomputed if the recycler width
     * changes later. Example: width 1080 px and a side margin of 16 px gives (1080 - 32) * 1080 /
     * 1920 = 589.5, truncated to 589.
     */
    private val itemWidth: Int by lazy {
        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.recyclerView)
        val totalMargin = ResourceUtils.getDimension(R.dimen.feed_item_side_margin) * 2
        val itemW = recyclerView.width - totalMargin
        // scale to a 16:9 aspect ratio
        (itemW * 1080f / 1920f).toInt()
    }
    /**
     * Scoped to the activity, so the selected person is shared with other fragments of that
     * activity; activity!! throws if the fragment is detached.
     */
    private val personViewModel: PersonDetailsViewModel by lazy {
        ViewModelProvider(activity!!).get(PersonDetailsViewModel::class.java)
    }
    /**
     * Created once in onViewCreated and kept across view recreations; it is appended to the list
     * only while more pages exist.
     */
    private var loadMoreItem: LazyLoadRVItem? = null
    /**
     * Kept so onDestroyView can detach the same instance from the app bar.
     */
    private var offsetListener: HeaderOffsetListener? = null
    /**
     * Read live through HeaderScrollParams.isEllipsized, so the header animation sees every change
     * checkTextEllipsized makes.
     */
    private var isTextEllipsized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prepares the repository for this module before any feed load is triggered from the view.
        FeedRepository.initFeed(module)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_actor_feed_page, container, false)
        // The layout is adjusted only when naviTab is exactly false; a null naviTab skips it.
        if (module.naviTab == false) ImageLoader.adjustLayout(view)
        return view
    }

    override fun onDestroyView() {
        // Runs before super so the view is still there to find the app bar; the listener is not
        // kept attached to a discarded view.
        view?.findViewById<AppBarLayout>(ViewIds.appBarLayout)?.removeOnOffsetChangedListener(offsetListener)
        super.onDestroyView()
    }

    override fun observeData() {
        // Observed with the fragment as lifecycle owner, unlike the person, which is observed with
        // the view lifecycle.
        feedViewModel.getFeedItems().observe(this) { dataItems -> onFeedListLoaded(dataItems) }
        observeFeedChanges()
    }

    override fun observeViewData(viewLifecycleOwner: LifecycleOwner) {
        // Every selected-person emission rebinds the header and starts a feed load.
        personViewModel.getSelectedPerson().observe(viewLifecycleOwner) { person -> bindPerson(person) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Created only once, so the same load-more row instance is reused on later views.
        if (loadMoreItem == null) loadMoreItem = LazyLoadRVItem(feedViewModel)
        setupHeaderAnimation()
        bindNotifications()
        // Falls back to an empty name when no person has been selected yet.
        val actorName = personViewModel.getSelectedPerson().value?.name ?: ""
        Tracker.dispatch(ProfileFilterEvent(actorName))
    }

    private fun bindNotifications() {
        val person = personViewModel.getSelectedPerson().value
        if (person != null) {
            val notificationsView = requireView().findViewById<View>(ViewIds.notificationsView)
            PersonNotifications.setupNotifications(this, actorViewModel, personViewModel, person, notificationsView)
        }
    }

    private fun onFeedListLoaded(dataItems: ArrayList<FeedDataItem>) {
        setLoading(false)
        val emojiReactionsModel = EmojiBinder.getReactions(module.id)
        // Posted so the rows are built after layout, when the recycler has a measured width for
        // itemWidth.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).post {
            showItems(dataItems, emojiReactionsModel)
        }
    }

    private fun showItems(dataItems: ArrayList<FeedDataItem>, emojiReactionsModel: EmojiReactionsModel?) {
        val items = buildItems(dataItems, emojiReactionsModel)
        // add appends, so the load-more item sits after all feed items.
        addLoadMoreItemIfNeeded(items)
        // Tracking is posted again so it runs after the inserted rows are laid out.
        adapter.submitItems(items, object : ItemInsertListener {
            override fun onInserted(position: Int, count: Int) {
                trackVisibleItemsLater()
            }
        })
    }

    private fun bindPerson(person: Person?) {
        if (person != null) {
            feedViewModel.getPersonData().value = person
            // Every non-null emission triggers loadFeed, even when the same person is emitted
            // again.
            feedViewModel.loadFeed()
            requireView().findViewById<AppCompatTextView>(ViewIds.actorName).text = person.name
            val realNameView = requireView().findViewById<AppCompatTextView>(ViewIds.actorRealName)
            if (person.realName != null) {
                realNameView.text = person.realName
                realNameView.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the subtitle's space so the header layout does not shift.
                realNameView.visibility = View.INVISIBLE
            }
            val textView = requireView().findViewById<AppCompatTextView>(ViewIds.tv_actor_feed_text)
            textView.text = person.text
            // Posted because the text layout only exists after measurement.
            textView.post { checkTextEllipsized() }
            requireView().findViewById<AppCompatImageView>(ViewIds.expandButton)
                .setOnClickListener { onExpandClicked() }
            val imageView = requireView().findViewById<ImageView>(ViewIds.actorImage)
            ImageLoader.with(imageView).load(person.image)
                .transform(RoundedCorners(6))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(imageView)
        }
    }

    // show the expand button only when the text is cut off
    private fun checkTextEllipsized() {
        val textView = view?.findViewById<AppCompatTextView>(ViewIds.tv_actor_feed_text)
        // A missing view or a layout not yet built yields 0, and the button state is then left
        // unchanged.
        val lineCount = textView?.layout?.lineCount ?: 0
        if (lineCount > 0) {
            val textLayout = requireView().findViewById<AppCompatTextView>(ViewIds.tv_actor_feed_text).layout
            val expandButton = requireView().findViewById<AppCompatImageView>(ViewIds.expandButton)
            // Only the last visible line is checked; any ellipsized characters there mean the text
            // is cut off.
            if (textLayout.getEllipsisCount(textLayout.lineCount - 1) > 0) {
                expandButton.visibility = View.VISIBLE
                isTextEllipsized = true
            } else {
                expandButton.visibility = View.GONE
                isTextEllipsized = false
            }
        }
    }

    private fun onExpandClicked() {
        val textView = requireView().findViewById<AppCompatTextView>(ViewIds.tv_actor_feed_text)
        // The callback reports the new state: the expand icon shows while collapsed and the
        // collapse icon while expanded.
        textView.toggleMaxLines(3) { isCollapsed ->
            val expandButton = requireView().findViewById<AppCompatImageView>(ViewIds.expandButton)
            if (isCollapsed) {
                expandButton.setImageResource(R.drawable.ic_expand_item)
            } else {
                expandButton.setImageResource(R.drawable.ic_collapse_item)
            }
        }
    }

    /**
     * The refresh is tracked under the ad page name, which is the base page name plus the person
     * slug.
     */
    private fun onRefresh() {
        TrackingHelper.trackRefresh(getAdPageName())
        feedViewModel.refresh()
    }

    private fun onPageRefreshed() {
        stopRefreshDelayed()
    }

    private fun stopRefreshDelayed() {
        // The 300 ms delay keeps the spinner briefly visible after the refresh completes; if the
        // view is gone, nothing is posted.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            ?.postDelayed({ stopRefreshing() }, 300)
    }

    private fun stopRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
    }

    private fun trackVisibleItemsLater() {
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.post {
            trackVisibleItems()
        }
    }

    private fun trackVisibleItems() {
        TrackingHelper.trackVisibleItems(this)
    }

    private fun observeFeedChanges() {
        FeedItemUpdater.getFeedItemLiveData().observe(this) {
            onFeedItemResult(it)
        }
    }

    /**
     * A null event is ignored; otherwise the adapter updates the matching row in place.
     */
    private fun onFeedItemResult(event: SingleEvent<FeedDataItem>?) {
        if (event != null) {
            // getContent hands the item out once. Null means it was already taken.
            val item = event.getContent()
            if (item != null) {
                adapter.updateItem(item)
            }
        }
    }

    private fun setupRecyclerView() {
        // The spinner stays on until onFeedListLoaded clears it.
        setLoading(true)
        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.recyclerView)
        recyclerView.layoutManager =
            LinearLayoutManager(ResourceUtils.getContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(
            recyclerView.context,
            R.drawable.drawable_recycler_view_divider
        )
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            onRefresh()
        }
        // Observed per view lifecycle, because this setup runs again on each view creation.
        feedViewModel.getRefreshDone().observe(viewLifecycleOwner) { onPageRefreshed() }
    }

    /**
     * Passed to every built feed item; reactions and RalreLiaAction calls go to handlers along
     * with feedViewModel, and navigation events go to navigate.
     */
    private val reactionListener = object : FeedItemListener {
        override fun onReaction(
            item: FeedDataItem,
            reactionId: Int,
            hasOldReaction: Boolean,
            oldReactionId: Int,
        ) {
            ReactionHandler.handleReaction(
                feedViewModel,
                item,
                reactionId,
                hasOldReaction,
                oldReactionId
            )
        }

        override fun onRalreLiaAction(ralreLiaAction: RalreLiaAction) {
            TopFlopHandler.handleRalreLiaAction(feedViewModel, ralreLiaAction)
        }

        override fun onNavigationEvent(navigationEvent: NavigationEvent) {
            navigate(navigationEvent)
        }
    }

    /**
     * Translations, image height and scroll range are captured once here, before any collapse
     * offset is applied.
     */
    private fun setupHeaderAnimation() {
        val imageView: ImageView = requireView().findViewById(ViewIds.actorImage)
        val imageHeight = imageView.layoutParams.height
        val titleView: AppCompatTextView = requireView().findViewById(ViewIds.actorName)
        val titleTranslationY = titleView.translationY
        val imageTranslationY: Float = requireView().findViewById<ImageView>(ViewIds.actorImage).translationY
        val collapseOffset = DimensionConverter.dpToPx(10)
        // Example: maxHeight 300 and minimumHeight 100 gives 200. When the two are equal, the
        // range falls back to 48 dp in pixels, so it is never 0.
        val scrollRange: Int = with(requireView().findViewById<ImageView>(ViewIds.actorImage)) {
            maxHeight - minimumHeight
        }
            .let { if (it == 0) DimensionConverter.dpToPx(48).toInt() else it }

        offsetListener = HeaderOffsetListener(

            object : HeaderViews {
                override fun getHeaderView() = view?.findViewById<View>(ViewIds.headerContainer)
                override fun getImageView() = view?.findViewById<ImageView>(ViewIds.actorImage)
                override fun getExpandButton() = view?.findViewById<AppCompatImageView>(ViewIds.expandButton)
                override fun getTitleView() = view?.findViewById<AppCompatTextView>(ViewIds.actorName)
                override fun getSubtitleView() = view?.findViewById<AppCompatTextView>(ViewIds.actorRealName)
                override fun getTextView() = view?.findViewById<AppCompatTextView>(ViewIds.tv_actor_feed_text)
                override fun getBottomView() = view?.findViewById<View>(ViewIds.bottomContainer)
            },
            object : HeaderScrollParams {
                override fun scrollRange() = scrollRange
                override fun collapseOffset() = collapseOffset
                override fun isEllipsized() = isTextEllipsized
                override fun imageHeight() = imageHeight
                override fun imageTranslationY() = imageTranslationY
                override fun titleTranslationY() = titleTranslationY
            }
        )
        requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout)
            .addOnOffsetChangedListener(offsetListener)
    }

    private fun setLoading(isLoading: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = isLoading
    }

    /**
     * While more pages exist, the row is appended, finishLoad(true) is called and loading is
     * re-enabled. Either way, setCanLoadMore is finally set to hasMorePages, so loading is
     * switched off on the last page.
     */
    private fun addLoadMoreItemIfNeeded(dataItems: ArrayList<RecyclerItem<*>>) {
        if (feedViewModel.hasMorePages()) {
            loadMoreItem?.let {
                dataItems.add(it)
                it.finishLoad(true, adapter)
                it.setCanLoadMore(true)
            }
        }
        loadMoreItem?.setCanLoadMore(feedViewModel.hasMorePages())
    }

    private fun buildItems(
        dataItems: List<FeedDataItem>,
        emojiReactionsModel: EmojiReactionsModel?,
    ): ArrayList<RecyclerItem<*>> {
        // The data is copied into a new ArrayList; the boxed-layout flag is null when configModel
        // or the module entry is missing.
        val builder = ItemBuilder<ArrayList<FeedDataItem>>()
            .setData(ArrayList(dataItems))
            .setBoxedLayout(configModel?.getModuleById(module.id)?.showBoxedLayout())
            .setEmojiReactionsModel(emojiReactionsModel)
            .setFeedItemListener(reactionListener)
            .setItemWidth(itemWidth)
        return ItemListFactory.createItems(builder)
    }

    override fun getPageType() = "Person"

    override fun getAdRecyclerView() = view?.findViewById<RecyclerView>(ViewIds.recyclerView)

    /**
     * Ads are placed at the factory's default positions.
     */
    override fun getAdPositions(): MutableList<AdPosition> = ItemListFactory.defaultAdPositions()

    override fun onEmojiReaction(
        item: FeedDataItem,
        reactionId: Int,
        hasOldReaction: Boolean,
        oldReactionId: Int,
    ) {
        ReactionHandler.handleReaction(feedViewModel, item, reactionId, hasOldReaction, oldReactionId)
    }

    override fun isAdEnabled(): Boolean {
        // super<ContentPageHost> selects the interface's implementation of isAdEnabled explicitly.
        return super<ContentPageHost>.isAdEnabled()
    }

    override fun getAdPageName(): String? {
        return getPageName()
    }

    override fun getPageName(): String? {
        // The slug is appended directly with no separator; the result is also used as the ad page
        // name.
        return super.getPageName() + "${module.personSlug}"
    }
}
