/*
 * Shows an ad view that was built elsewhere as a feed row. The item hands that same view to its
 * holder. The holder moves the view out of any earlier parent into the row's container. It fades
 * the container in when the row is attached and makes it transparent again when the row is
 * detached.
 */
package app.feed.items

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import extensions.show

class AdItem(private val adView: View, position: Int) : RecyclerItem<View>(adView) {

    /**
     * The id is the fully qualified class name followed by the position, so position 3 gives
     * "app.feed.items.AdItem3" and each ad slot gets its own id.
     */
    override var viewHolderId: String = AdItem::class.java.name + position

    override fun getLayoutId(): Int {
        return R.layout.rv_item_ad
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<View> {
        return AdViewHolder(view, adView)
    }

    class AdViewHolder(view: View, adView: View) : RecyclerViewHolder<View>(view) {
        private val adContainer = view.findViewById<ViewGroup>(R.id.adContainer)

        /**
         * A View can have only one parent, and addView throws IllegalStateException if the ad is
         * still attached elsewhere. So old children are cleared and the ad is detached from its
         * previous row before being added here.
         */
        init {
            //Clear the container if it already has children.
            if (adContainer != null && adContainer.childCount > 0) {
                adContainer.removeAllViews()
            }

            //Now we remove the adView from its current parent
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            //Now we can add the ad view to our container
            adContainer.addView(adView)
        }

        override fun onViewAttachedToWindow() {
            super.onViewAttachedToWindow()

            // The fade is skipped when the container holds no view.
            if (adContainer.childCount == 0) return

            // Animates the container's alpha to 1 over 300 ms. Every listener callback is empty.
            adContainer.animate().alpha(1f).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            }).setDuration(300L).start()
        }

        override fun onViewDetachedFromWindow() {
            // Setting alpha back to 0 lets the next attach start the fade from fully transparent
            // again.
            adContainer.alpha = 0f
            adContainer.clearAnimation()
        }

        override fun bindData(data: View) {
            // Calls the show extension on the bound view.
            data.show()
        }
    }
}
