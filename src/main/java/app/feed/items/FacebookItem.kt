/*
 * Shows a Facebook post as a social feed card. It reuses the parent card's layout, binding and
 * click handling, and only puts in a Facebook icon and header gradient when each view holder is
 * created.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier

class FacebookItem(data: SocialItem.SocialData, clickAction: ((ModelIdentifier?) -> Unit)?) : SocialItem(data, clickAction) {

    override fun getViewHolder(view: View): RecyclerViewHolder<SocialItem.SocialData> = FacebookViewHolder(view)

    inner class FacebookViewHolder(view: View) : SocialViewHolder(view) {
        // Branding goes in init rather than bindData because it never depends on the bound data,
        // so a recycled holder keeps it across rebinds.
        init {
            itemView.findViewById<AppCompatImageView>(ViewIds.feed_icon).setImageResource(R.drawable.vd_facebook_feed)
            itemView.findViewById<View>(ViewIds.header_background).setBackgroundResource(R.drawable.background_gradient_header_fb)
        }
    }
}
