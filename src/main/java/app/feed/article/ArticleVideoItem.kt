/*
 * Shows an article video as a tappable thumbnail row in a recycler list. ArticleVideoItem passes
 * its optional navigation callback to the inner holder, which sets the click handler and
 * placeholder once in init. Each bind loads the video's image URL into the thumbnail with Glide. A
 * tap sends a media-player NavigationEvent carrying the bound Video.
 */
package app.feed.article

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.resources.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import de.rtl2apps.koeln50667.R
import helpers.ImageHelper
import navigation.ActionSource
import navigation.ActionType
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.innernewsitem.Video

class ArticleVideoItem(
    video: Video,
    private val navigationListener: ((NavigationEvent) -> Unit)?
): RecyclerItem<Video>(video) {

    override fun getLayoutId(): Int = R.layout.rv_item_article_video

    override fun getViewHolder(view: View): RecyclerViewHolder<Video> = ArticleVideoViewHolder(view, navigationListener)

    inner class ArticleVideoViewHolder(
        view: View,
        navigationListener: ((NavigationEvent) -> Unit)?
    ): RecyclerViewHolder<Video>(view) {

        init {
            itemView.setOnClickListener {
                handleClick(this, navigationListener, it)
            }

            ImageHelper.instance().setPlaceholder(itemView.findViewById(ViewIds.videoPlaceholderIv))
        }

        override fun bindData(data: Video) {
            val imageUrl = data.image

            // The nested error request is a second Glide load, so a failed load of imageUrl shows
            // the bundled placeholder drawable instead of an empty view.
            val imageView: AppCompatImageView = itemView.findViewById(ViewIds.videoThumbIv)

            // bind thumb
            Glide
                .with(imageView)
                .load(imageUrl)
                .error(
                    Glide
                        .with(imageView)
                        .load(R.drawable.ic_rtl2_placeholder)
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }

        private fun handleClick(
            holder: ArticleVideoViewHolder,
            onClickListener: ((NavigationEvent) -> Unit)?,
            itemView: View
        ) {
            val data = holder.data

            // A click before the first bind finds no data and is dropped. With no listener, invoke
            // is skipped as well.
            if (data != null) {
                onClickListener?.invoke(NavigationEvent(ActionType.MEDIA_PLAYER, ActionSource.MEDIA_PLAYER, data))
            }
        }
    }
}
