/*
 * Instagram variant of the social feed card. It reuses SocialItem's data and click action and
 * changes only the look. Its view holder sets the Instagram icon and header gradient once, when it
 * is created. On each bind it runs the shared social binding and then shows the secondary icon.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import app.feed.items.SocialItem.SocialData
import app.feed.items.SocialItem.SocialViewHolder
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier

class InstagramTeaser(
    data: SocialData,
    clickAction: ((ModelIdentifier?) -> (Unit))?
) : SocialItem(data, clickAction) {

    inner class InstagramViewHolder(view: View) : SocialViewHolder(view) {

        init {
            itemView.findViewById<AppCompatImageView>(ViewIds.feed_icon)
                .setImageResource(R.drawable.vd_instagram_feed)
            itemView.findViewById<View>(ViewIds.header_background)
                .setBackgroundResource(R.drawable.background_gradient_header_instagram)
        }

        /**
         * super.bindData runs first, so the shared fields are bound before the secondary icon is
         * made visible.
         */
        override fun bindData(data: SocialData) {
            super.bindData(data)

            itemView.findViewById<AppCompatImageView>(ViewIds.secondary_icon).isVisible = true
        }
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<SocialData> = InstagramViewHolder(view)
}
