/*
 * Twitter variant of the social feed card, built on SocialItem with the same data and click
 * action. Its view holder only sets the Twitter icon and header gradient once, when it is created.
 * All binding is left to SocialViewHolder, so unlike the Instagram card it does not make the
 * secondary icon visible itself.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.feed.items.SocialItem.SocialData
import app.feed.items.SocialItem.SocialViewHolder
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier

class TwitterTeaser(
    data: SocialData,
    clickAction: ((ModelIdentifier?) -> (Unit))?
) : SocialItem(data, clickAction) {

    inner class TwitterViewHolder(view: View) : SocialViewHolder(view) {

        init {
            itemView.findViewById<AppCompatImageView>(ViewIds.feed_icon)
                .setImageResource(R.drawable.vd_twitter_feed)
            itemView.findViewById<View>(ViewIds.header_background)
                .setBackgroundResource(R.drawable.background_gradient_header_twitter)
        }
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<SocialData> = TwitterViewHolder(view)
}
