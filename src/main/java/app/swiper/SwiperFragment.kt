/*
 * Shows a feed item's swiper as a card stack: the user swipes each card left or right, or taps the
 * two buttons, which animate the same swipe. After the last card, when time runs out, or when new
 * swiper data arrives, it shows a horizontal snapping results list instead. SwiperViewModel
 * supplies options and swiper data through the two LiveData observed in observeViewModel, receives
 * each answer and the end of voting, and also serves as the timer controller. The flags
 * countdownEnded and timeEnded decide whether incoming options fill the stack or are ignored, and
 * how the buttons are styled. The buttons highlight the stored answer, from viewModel.history(),
 * for whichever result card is snapped into view.
 */
package app.swiper

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.resources.BaseTimerFragment
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.SwipeDirection
import de.rtl2apps.koeln50667.R
import databinding.FragmentSwiperBinding
import helpers.ResourceUtils
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Swiper
import rtl2.whitelabel.core.feed.data.innernewsitem.SwiperOption
import rtl2.whitelabel.core.swiper.db.SwiperHistoryModel
import rtl2.whitelabel.utils.ViewUtils
import helpers.DimensionConverter as DimensUtils
import logging.Logger
import rtl2.whitelabel.view.component.TimerView
import timer.TimerController

class SwiperFragment : BaseTimerFragment() {

    private lateinit var binding: FragmentSwiperBinding
    /**
     * Created on first use and scoped to this fragment, so the observers, the card listener and
     * the timer all talk to the same instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SwiperViewModel::class.java) }
    /**
     * Falls back to an empty FeedDataItem when the arguments hold no parcelable, so later reads
     * meet null swiper fields instead of a missing item.
     */
    private val item by lazy { getParcelable(FeedDataItem::class.java) ?: FeedDataItem() }

    private var adapter: OptionAdapter? = null
    /**
     * Last direction styled by updateButtonStyles, where null means both buttons are highlighted.
     */
    private var swipeDirection: SwipeDirection? = null
    /**
     * Card currently snapped in the results list; it is dimmed to 0.3 while scrolling and restored
     * to full alpha once idle.
     */
    private var snapView: View? = null
    /**
     * Set when the last card is swiped or the options state reports the end of time; while false,
     * highlightAnswer's time-end path shows neutral buttons.
     */
    private var timeEnded = false
    /**
     * Screen width minus 120dp, used for the result card width and the bottom bar margin, e.g.
     * 1080px at density 3 gives 1080 - 360 = 720.
     */
    private var cardWidth = 0

    /**
     * After this is set, onOptionsChanged only copies the time flag, and adjustLayout no longer
     * moves the bottom bar.
     */
    private var countdownEnded = false

    override fun observeViewModel(viewLifecycleOwner: LifecycleOwner) {
        viewModel.optionsState().observe(viewLifecycleOwner) { state ->
            onOptionsChanged(state)
        }

        viewModel.swiperState().observe(viewLifecycleOwner) {
            onSwiperChanged(it)
        }
    }

    override fun onCountdownEnd() {
        countdownEnded = true
        // Passing true sends highlightAnswer down its time-end path, which shows neutral buttons
        // unless voting already finished.
        showCards(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentSwiperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        manager.isItemPrefetchEnabled = false
        binding.rvResults.layoutManager = manager

        // Everything starts hidden; onOptionsChanged reveals the stack, or showCards reveals the
        // results.
        ViewUtils.setVisible(false, binding.cardStack, binding.rvResults, binding.pagerIndicator, binding.bottomBar)
        binding.tvTitle.text = item.title
        binding.btnLeft.text = item.swiper?.answerLeft
        binding.btnRight.text = item.swiper?.answerRight
        binding.btnRight.setOnClickListener { swipeRight() }
        binding.btnLeft.setOnClickListener { swipeLeft() }

        cardWidth = resources.displayMetrics.widthPixels - DimensUtils.dp(120)

        adapter = OptionAdapter()
        binding.cardStack.setAdapter(adapter)
        // The adapter is attached before load, so an options state arriving afterwards finds a
        // non-null adapter to fill.
        viewModel.load(item)

        setupCardListener()

        startTimer()

        val advertising = item.advertising
        // Only the exact value 1 shows the advertising view; any other value removes it from
        // layout.
        binding.advertising.visibility = if (advertising == 1) View.VISIBLE else View.GONE
    }

    override fun detachViews(): Boolean {
        // The listener is removed first so no drag or swipe callbacks reach the view model while
        // the views are hidden.
        binding.cardStack.setCardEventListener(null)
        ViewUtils.setVisible(false,
                binding.rvResults,
                binding.cardStack,
                binding.bottomBar,
                binding.tvTimer,
                binding.pagerIndicator,
                binding.tvTitle,
                binding.tvText
        )
        return super.detachViews()
    }

    private fun adjustLayout() {

        // Places the stack 10dp below the header's top edge, which needs a completed layout, hence
        // the posted call.
        ViewUtils.setMargins(binding.cardStack, -1, binding.header.top + DimensUtils.dp(10), -1, -1)

        if (!countdownEnded)
            // Keeps the bottom bar below the cards, e.g. 720 + 60dp = 900px at density 3.
            ViewUtils.setMarginsAt(binding.bottomBar, -1, cardWidth + DimensUtils.dp(60), -1, -1)
    }

    private fun postAdjustLayout() {
        // Posting defers adjustLayout until after the pending layout pass, so header.top holds a
        // measured value.
        binding.tvTimer.post({ adjustLayout() })
    }

    private fun swipeLeft() {
        animateSwipe(SwipeDirection.Left)
    }

    private fun swipeRight() {
        animateSwipe(SwipeDirection.Right)
    }

    private fun updateButtonStyles(direction: SwipeDirection?) {

        // Dragging fires many events with the same direction; this skips reloading drawables and
        // colors for them.
        if (swipeDirection == direction) return

        // Null highlights both buttons, Left only the left one, and any other direction only the
        // right one.
        when (direction) {
            null -> {
                binding.btnLeft.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_left_colored)
                binding.btnLeft.setTextColor(ResourceUtils.getColor(R.color.swiper_button_selected_text_color))
                binding.btnRight.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_right_colored)
                binding.btnRight.setTextColor(ResourceUtils.getColor(R.color.swiper_button_selected_text_color))
            }
            SwipeDirection.Left -> {
                binding.btnLeft.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_left_colored)
                binding.btnLeft.setTextColor(ResourceUtils.getColor(R.color.swiper_button_selected_text_color))
                binding.btnRight.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_right)
                binding.btnRight.setTextColor(ResourceUtils.getColor(R.color.swiper_button_text_color))
            }
            else -> {
                binding.btnLeft.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_left)
                binding.btnLeft.setTextColor(ResourceUtils.getColor(R.color.swiper_button_text_color))
                binding.btnRight.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_right_colored)
                binding.btnRight.setTextColor(ResourceUtils.getColor(R.color.swiper_button_selected_text_color))
            }
        }
        swipeDirection = direction
    }

    private fun animateSwipe(swipeDirection: SwipeDirection) {

        // Returns only for an empty options list; a null swiper or null list still lets the swipe
        // proceed.
        if (item.swiper?.data?.options?.isEmpty() == true) return

        val topView = binding.cardStack.topView

        // Right throws the card 2000px to the right, Left 2000px to the left; both also drop it
        // 500px.
        val offsetX = if (swipeDirection == SwipeDirection.Right) 2000f else -2000f

        val pvhRotate = PropertyValuesHolder.ofFloat("rotation",
                if (swipeDirection == SwipeDirection.Right) 10f else -10f)
        val animatorPreRotation = ObjectAnimator.ofPropertyValuesHolder(topView, pvhRotate).apply {
            duration = 200
        }

        val pvhX = PropertyValuesHolder.ofFloat("translationX", 0f, offsetX)
        val animatorX = ObjectAnimator.ofPropertyValuesHolder(topView, pvhX)

        val pvhY = PropertyValuesHolder.ofFloat("translationY", 0f, 500f)
        val animatorY = ObjectAnimator.ofPropertyValuesHolder(topView, pvhY)

        animatorX.startDelay = 100
        animatorY.startDelay = 100
        animatorX.duration = 500
        animatorY.duration = 500

        // Rotation to ±10 degrees runs for the first 200ms, while both translations start at 100ms
        // and run 500ms, so the tilt overlaps the throw and the whole swipe lasts 600ms.
        val combination = AnimatorSet().apply {
            playTogether(animatorPreRotation, animatorX, animatorY)
        }
        // The stack plays this animator on its top card; onCardSwiped then records the answer.
        binding.cardStack.swipe(swipeDirection, combination)
    }

    private fun showCards(timeEnd: Boolean) {

        // Posted so the recycler is set up after the visibility and margin changes below have been
        // laid out.
        binding.rvResults.post {
            setupRecycler(timeEnd)
        }

        // Animates the following margin and visibility changes within the root view.
        TransitionManager.beginDelayedTransition(binding.root as ViewGroup)

        ViewUtils.setMarginsAt(binding.bottomBar, -1, DimensUtils.dp(20), -1, -1)

        ViewUtils.setVisible(false, binding.cardStack)
        ViewUtils.setVisible(true, binding.rvResults, binding.pagerIndicator, binding.bottomBar)
    }

    private fun setupRecycler(timeEnd: Boolean) {

        // A fresh adapter is built on every call, so results reflect the item's current swiper.
        val adapter = SwiperCardAdapter(item, cardWidth)
        // Set before the snap helper: on a later call (new results) attaching it again fails.
        binding.rvResults.adapter = adapter

        try {

            // On a repeat call the RecyclerView already has an OnFlingListener, so attaching
            // throws IllegalStateException and the rest of this block is skipped.
            val snapHelper = PagerSnapHelper()

            snapHelper.attachToRecyclerView(binding.rvResults)

            attachScrollListener(binding.rvResults, snapHelper, timeEnd)

            binding.pagerIndicator.attachToRecyclerView(binding.rvResults)
            // Buttons are disabled in results mode; they only show the stored answer for the
            // snapped card.
            binding.btnLeft.isEnabled = false
            binding.btnRight.isEnabled = false
            binding.rvResults.post {
                onLayoutReady(timeEnd, snapHelper)
            }
        } catch (ex: IllegalStateException) {
            Logger.error("OnFling listener", ex)
        }
    }

    private fun onLayoutReady(timeEnd: Boolean, snapHelper: PagerSnapHelper) {

        val layoutManager = binding.rvResults.layoutManager

        if (layoutManager != null)
            // On first layout the initially snapped card is shown at full alpha and position 0 is
            // highlighted.
            snapView = snapHelper.findSnapView(layoutManager)

        snapView?.let {
            it.alpha = 1.0f
            highlightAnswer(0, timeEnd)
        }
        // The text is revealed whether or not a snap view was found.
        binding.tvText.visibility = View.VISIBLE
    }

    private fun highlightAnswer(targetSnapPosition: Int, onTimeEnd: Boolean) {

        // May be null, in which case only the both-highlighted style is applied.
        val swiperHistoryModel = viewModel.history()

        try {
            // Sets the drawables directly instead of calling updateButtonStyles, so swipeDirection
            // keeps its previous value.
            if (onTimeEnd && !timeEnded) {
                binding.btnLeft.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_left)
                binding.btnLeft.setTextColor(ResourceUtils.getColor(R.color.swiper_button_text_color))
                binding.btnRight.background = ResourceUtils.getDrawable(R.drawable.ic_swiper_arrow_right)
                binding.btnRight.setTextColor(ResourceUtils.getColor(R.color.swiper_button_text_color))
            } else {
                updateButtonStyles(null)

                var answerId: Int? = null
                var result: Int? = null

                if (swiperHistoryModel != null && swiperHistoryModel.candidatesList != null) {

                    // Maps the snapped position to an option id; an out-of-range position throws
                    // and is caught below.
                    answerId = item.swiper?.data?.options?.get(targetSnapPosition)?.id

                    swiperHistoryModel.candidatesList?.apply {
                        // The first candidate whose id matches wins; a null answerId matches only
                        // candidates with a null id.
                        this.firstOrNull { it.candidateId == answerId }?.let {
                            result = it.userResponse
                        }
                    }

                    when {
                        // HOT highlights the right button and NOT the left; with no stored answer,
                        // both stay highlighted from the call above.
                        result != null && result == SwiperHistoryModel.SwiperResult.HOT -> {
                            updateButtonStyles(SwipeDirection.Right)
                        }
                        result != null && result == SwiperHistoryModel.SwiperResult.NOT -> {
                            updateButtonStyles(SwipeDirection.Left)
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            Logger.error("SWIPER direction failed", ex)
        }
    }

    private fun attachScrollListener(rvResults: RecyclerView, snapHelper: SnapHelper, timeEnd: Boolean) {
        rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // When scrolling settles, the card the snap helper centers becomes the current one
                // and its stored answer is shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapView = snapHelper.findSnapView(recyclerView.layoutManager)

                    snapView?.let {
                        it.alpha = 1f
                        // Falls back to position 0 when the layout manager is missing.
                        val position = recyclerView.layoutManager?.getPosition(it) ?: 0
                        highlightAnswer(position, timeEnd)
                    }
                } else {
                    // When a drag or fling starts, the old card is dimmed once and cleared, so
                    // later states in the same scroll skip it.
                    if (snapView != null) {
                        snapView?.alpha = 0.3f
                        snapView = null
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // do nothing
            }
        })
    }

    override fun getTimeText(): String? {
        // The timer reads its target from the swiper's openUntil date, or gets null when any link
        // is missing.
        return item.swiper?.openUntil?.date
    }

    override fun getTimerView(): TimerView {
        return binding.tvTimer
    }

    override fun createTimerController(): TimerController? {
        // The view model doubles as the timer controller.
        return viewModel
    }

    private fun setupCardListener() {
        binding.cardStack.setCardEventListener(object : CardStackView.CardEventListener {

            override fun onCardDragging(percentX: Float, percentY: Float) {

                // A card counts as leaning only beyond 70% of the drag range in either direction,
                // e.g. 0.75 gives Right and 0.5 gives null.
                val isRight = percentX > 0.7f

                val isLeft = percentX < -0.7f

                val direction = if (isRight) SwipeDirection.Right else if (isLeft) SwipeDirection.Left else null

                updateButtonStyles(direction)
            }

            override fun onCardSwiped(direction: SwipeDirection) {

                adapter?.apply {
                    // After a swipe, topIndex already points at the next card, so topIndex - 1 is
                    // the card just swiped, e.g. the first swipe gives topIndex 1 and option 0.
                    if (binding.cardStack.topIndex - 1 < adapter!!.count) {

                        // A missing option is reported with id 0.
                        val resultOption = adapter!!.getItem(binding.cardStack.topIndex - 1) as SwiperOption?

                        viewModel.answerSwipe(resultOption?.id ?: 0, direction, item)

                        // When topIndex equals the count, the last card has gone, so voting is
                        // marked finished in both the fragment and the view model.
                        if (binding.cardStack.topIndex == adapter!!.count) {
                            timeEnded = true
                            viewModel.swiperEnded(item)
                        }
                    }
                }
            }

            override fun onCardReversed() {
                // do nothing
            }

            override fun onCardMovedToOrigin() {
                // do nothing
            }

            override fun onCardClicked(index: Int) {
                // do nothing
            }
        })
    }

    private fun onOptionsChanged(state: SwiperViewModel.OptionsState) {
        // Before the countdown ends, the state either jumps straight to results or fills the
        // stack; afterwards only the flag is kept.
        if (!countdownEnded) {
            if (state.timeEnded) {
                timeEnded = true
                showCards(false)
            } else {
                // Null options leave the stack hidden and untouched.
                state.options?.let { options ->
                    ViewUtils.setVisible(true, binding.cardStack, binding.bottomBar)
                    adapter?.apply {
                        // Clearing before adding replaces the stack contents instead of appending
                        // duplicates.
                        this.clear()
                        this.addAll(options)
                    }

                    postAdjustLayout()
                }
            }
        } else {
            timeEnded = state.timeEnded
        }
    }

    private fun onSwiperChanged(swiper: Swiper?) {
        // Stored on the item so that setupRecycler and highlightAnswer read the new swiper data.
        item.swiper = swiper
        // The bar is hidden first so the transition in showCards animates it back in together with
        // the results.
        ViewUtils.setVisible(false, binding.bottomBar, binding.cardStack)
        showCards(false)
    }

    companion object {

        @JvmStatic
        fun newInstance(payload: FeedDataItem): SwiperFragment {

            val fragment = SwiperFragment()
            // The payload goes into the arguments, where the lazy item property reads it back with
            // getParcelable.
            fragment.arguments = fragment.buildArguments(payload)
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
