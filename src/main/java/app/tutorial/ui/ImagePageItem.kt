/*
 * A recycler item that shows one tutorial page as an image. The item supplies the layout and
 * holder, and the holder loads the page's image URL into the image view.
 */
package app.tutorial.ui

import android.view.View
import android.widget.ImageView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.tutorial.data.Page
import rtl2.whitelabel.utils.ImageLoader

class ImagePageItem(data: Page) : RecyclerItem<Page>(data) {

    override fun getLayoutId(): Int = R.layout.rv_item_tutorial_image_page

    override fun getViewHolder(view: View): RecyclerViewHolder<Page> = ImagePageViewHolder(view)

    inner class ImagePageViewHolder(view: View) : RecyclerViewHolder<Page>(view) {
        // Runs on every bind, so a reused holder loads the new page's image.
        override fun bindData(data: Page) {
            ImageLoader.with(itemView)
                .load(data.imageUrl)
                .into(itemView.findViewById<ImageView>(ViewIds.imageView))
        }
    }
}
