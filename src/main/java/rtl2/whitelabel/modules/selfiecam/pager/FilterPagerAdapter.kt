/*
 * ViewPager adapter that builds one ImageView per filter image when the pager asks for the page
 * and removes it when the pager drops the page; the view itself is the page's key object.
 */
package rtl2.whitelabel.modules.selfiecam.pager

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage
import rtl2.whitelabel.utils.ImageLoader

/** The filter pictures laid over the camera preview, a page each; a page is tagged with its position. */
class FilterPagerAdapter(private val filterImages: List<GalleryImage>) : PagerAdapter() {

    override fun getCount() = filterImages.size

    /**
     * Pages are keyed by their view, so identity decides which view belongs to a page.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context).apply {
            // The position tag lets a page's view be found with findViewWithTag(position).
            tag = position
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ImageLoader.with(imageView).load(filterImages[position].image).into(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
