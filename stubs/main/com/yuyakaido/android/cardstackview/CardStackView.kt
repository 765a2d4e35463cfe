/*
 * Stand-in for the card stack view library, which is not served: a stack of the adapter's cards
 * whose top card is dragged off by touch or swiped off by swipe(), each swipe reported with its
 * direction. Only the members that the app calls.
 */
package com.yuyakaido.android.cardstackview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.BaseAdapter
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * SwipeDirection lacks the library's Top and Bottom, so only horizontal drags swipe a card off;
 * the stack shows two cards where the library shows three by default, and with no reverse() here,
 * onCardReversed is never called.
 */
enum class SwipeDirection { Left, Right }

class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface CardEventListener {
        fun onCardDragging(percentX: Float, percentY: Float)
        fun onCardSwiped(direction: SwipeDirection)
        fun onCardReversed()
        fun onCardMovedToOrigin()
        fun onCardClicked(index: Int)
    }

    private var adapter: BaseAdapter? = null
    private var listener: CardEventListener? = null
    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            topIndex = 0
            showCards()
        }
    }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    /** The adapter position of the card on top; it equals the count once all cards are swiped. */
    var topIndex = 0
        private set

    val topView: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    fun setAdapter(adapter: BaseAdapter?) {
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter?.registerDataSetObserver(observer)
        observer.onChanged()
    }

    fun setCardEventListener(listener: CardEventListener?) {
        this.listener = listener
    }

    /** Plays [animator] on the top card, then takes the card off. */
    fun swipe(direction: SwipeDirection, animator: AnimatorSet) {
        if (topView == null) return
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = swiped(direction)
        })
        animator.start()
    }

    private fun swiped(direction: SwipeDirection) {
        topIndex++
        showCards()
        listener?.onCardSwiped(direction)
    }

    /** The top card and the one below it, the top one added last. */
    private fun showCards() {
        removeAllViews()
        val adapter = adapter ?: return
        for (position in minOf(topIndex + 2, adapter.count) - 1 downTo topIndex) addView(adapter.getView(position, null, this))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = topView ?: return false
        val dx = event.x - downX
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                top.translationX = dx
                top.translationY = dy
                top.rotation = 20f * dx / width
                listener?.onCardDragging(dx / width, dy / height)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> when {
                // Past a third of the width the card leaves to that side.
                abs(dx) > width / 3f -> {
                    val direction = if (dx > 0) SwipeDirection.Right else SwipeDirection.Left
                    top.animate().translationX(2f * width * (if (dx > 0) 1 else -1)).setDuration(200)
                        .withEndAction { swiped(direction) }
                }
                abs(dx) < touchSlop && abs(dy) < touchSlop -> listener?.onCardClicked(topIndex)
                else -> top.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(200)
                    .withEndAction { listener?.onCardMovedToOrigin() }
            }
        }
        return true
    }
}
