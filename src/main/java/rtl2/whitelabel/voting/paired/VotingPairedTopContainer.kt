/*
 * Drives the upper half of a paired voting screen: a title, a section title and a horizontal,
 * touch-disabled RecyclerView of couple pages fed by CouplesAdapter. setContent stores the couple
 * count and the remove callback and then builds the pages. reset rebuilds the pages from those
 * same stored values and scrolls back to the first page. voteFor hands a vote to the adapter
 * together with a forward scroll, and showCouple can scroll back before reopening a couple.
 * Scrolling runs as short animations that move the list by a fixed pixel distance and keep
 * currentPosition in step.
 */
package rtl2.whitelabel.voting.paired

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import de.rtl2apps.koeln50667.R
import helpers.DimensionConverter
import logging.Logger
import rtl2.whitelabel.common.recyclerv2.ItemSpacingDecoration
import rtl2.whitelabel.core.voting.data.VotingOption
import rtl2.whitelabel.view.component.NonInteractiveRecyclerView
import views.NewsHeaderBinder
import voting.CouplesAdapter
import voting.VotingPair
import voting.VotingPairs

class VotingPairedTopContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val couplesAdapter = CouplesAdapter()

    /**
     * Stored by setContent so that reset can rebuild the same number of pages; it stays 0 until
     * setContent runs.
     */
    private var coupleCount = 0

    /**
     * Index of the page the animated scrolls have reached; it moves by one at the end of each
     * scroll animation.
     */
    private var currentPosition = 0

    private var removeCoupleListener: ((couple: VotingPair) -> Unit)? = null

    init {
        inflate(context, R.layout.view_voting_paired_top_container, this)

        (findCachedView(app.resources.ViewIds.couplesRecyclerView) as NonInteractiveRecyclerView).apply {
            addItemDecoration(ItemSpacingDecoration())
            // With touch disabled and a pager snap helper attached, the list moves only through
            // the scrolls this class starts.
            setTouchEnabled(false)
            PagerSnapHelper().attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        (findCachedView(app.resources.ViewIds.couplesRecyclerView) as NonInteractiveRecyclerView).adapter = couplesAdapter

        val title = findCachedView(app.resources.ViewIds.titleLayout)!!.findViewById<AppCompatTextView>(app.resources.ViewIds.tvVoteTitle)
        NewsHeaderBinder.setTitleBackground(title, ContextCompat.getColor(context, R.color.voting_title_background_color))
    }

    // Looks up a child view by id and caches it for later lookups.
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


    fun reset() {
        couplesAdapter.clear()
        // Uses the count and listener from the last setContent call, so reset before setContent
        // builds with a count of 0 and a null listener.
        couplesAdapter.setPages(VotingPairs.buildItems(coupleCount, removeCoupleListener))
        (findCachedView(app.resources.ViewIds.couplesRecyclerView) as NonInteractiveRecyclerView).smoothScrollToPosition(0)
        currentPosition = 0
    }

    fun showCouple(coupleItemData: VotingPair, triggerScroll: Boolean) {
        var isScrolled = false

        // The scroll goes back one page only for a couple that is already voted and only when the
        // caller asks for it.
        if (coupleItemData.isVoted && triggerScroll) {
            isScrolled = true
            animateScroll(false)
        }

        // The 200 ms delay is longer than the 100 ms scroll animation, so the reopen runs after
        // the scroll back. Without a scroll the delay is 0, but the call is still posted to run
        // later.
        postDelayed({
            reopenCouple(coupleItemData)
        }, if (isScrolled) 200 else 0)

    }

    fun setContent(title: String, sectionTitle: String, numberOfCouples: Int, removeCoupleListener: ((couple: VotingPair) -> Unit)?) {
        this.coupleCount = numberOfCouples
        this.removeCoupleListener = removeCoupleListener

        val titleView = findCachedView(app.resources.ViewIds.titleLayout)!!.findViewById<AppCompatTextView>(app.resources.ViewIds.tvVoteTitle)
        titleView.text = title

        val sectionTitleView = findCachedView(app.resources.ViewIds.sectionTitleLayout)!!.findViewById<AppCompatTextView>(app.resources.ViewIds.tvSectionTitle)
        sectionTitleView.text = sectionTitle

        couplesAdapter.setPages(VotingPairs.buildItems(numberOfCouples, removeCoupleListener))
    }

    private fun reopenCouple(coupleItemData: VotingPair) {
        couplesAdapter.reopenCouple(coupleItemData)
    }

    /**
     * The distance is in pixels, because 170 dp is converted by dpToPx. It is negated when
     * scrolling backward.
     */
    private fun animateScroll(forward: Boolean, distancePx: Int = DimensionConverter.dpToPx(170).toInt()) {
        // Example: with forward false and a distance of 340 px, the animation runs from 0 to -340.
        var distancePx = distancePx
        if (!forward) {
            distancePx *= -1
        }

        try {
            val valueAnimator = ValueAnimator.ofInt(0, distancePx)
            valueAnimator.duration = 100
            var prev = 0
            // Scrolls by the difference to the value of the previous frame
            valueAnimator.addUpdateListener {
                var value = valueAnimator.animatedValue as Int
                // Example for 340 px with frames at 0, 100, 250 and 340: the steps are 0, 100, 150
                // and 90, which sum to the full distance.
                if(prev != 0) value -= prev
                val recyclerView: NonInteractiveRecyclerView? =
                    findCachedView(app.resources.ViewIds.couplesRecyclerView) as NonInteractiveRecyclerView?
                recyclerView?.scrollBy(value, 0)
                prev = valueAnimator.animatedValue as Int
            }

            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The position is only updated when the animation ends.
                    currentPosition += if (forward) 1 else -1
                    // Notifies five items starting at the new position, with -1 as the payload.
                    couplesAdapter.notifyItemRangeChanged(currentPosition, 5, -1)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            valueAnimator.start()
        } catch (e: Throwable) {
            Logger.error("Animating places recyclerView:", e)
        }
    }

    fun voteFor(votingOption: VotingOption): Boolean{
        // The adapter returns the result, and animateScroll(true) is the callback it is given for
        // moving to the next page.
        return couplesAdapter.voteFor(votingOption){ animateScroll(true) }
    }
    val lastVotingData: VotingPair?
        get() {
            // The value is null when the adapter has no items or when the last item's data is not
            // a VotingPair.
            val lastItem = couplesAdapter.items.lastOrNull()
            return lastItem?.data as? VotingPair
        }

    fun allCouplesVoted(): Boolean {
        return couplesAdapter.allCouplesVoted()
    }
}
