/*
 * Shows the outcome of a swiper poll. setDataSource splits the source into a hot and a not-hot
 * item, and each item's image URL and action name go into its own image view and button in the
 * inflated layout.
 */
package rtl2.whitelabel.modules.news.feed.components

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.resources.ViewIds
import base.BaseDataView
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.swiper.SwiperDataItem
import rtl2.whitelabel.core.swiper.SwiperDataSource

class SwiperResultLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDataView<SwiperDataSource>(context, attrs, defStyleAttr) {

    init {
        FrameLayout.inflate(context, R.layout.view_result_swiper_layout, this)
    }


    // The hot item uses the large image and the first button, while the not-hot item below uses
    // the small image and the second button.
    private fun setHotItem(hotItem: SwiperDataItem) {
        loadImage(findViewById<AppCompatImageView>(ViewIds.CONTAINER_IMAGE), hotItem.imageUrl)
        findViewById<Button>(ViewIds.AVATAR_BUTTON).text = hotItem.actionName
    }

    private fun setNotHotItem(notHotItem: SwiperDataItem) {
        loadImage(findViewById<AppCompatImageView>(ViewIds.SMALL_CONTAINER_IMAGE), notHotItem.imageUrl)
        findViewById<Button>(ViewIds.AVATAR_2_BUTTON).text = notHotItem.actionName
    }

    override fun setDataSource(dataSource: SwiperDataSource?) {
        // Both items are read without null checks, and a null source leaves the previous images
        // and labels unchanged.
        if (dataSource != null) {
            setHotItem(dataSource.hotItem)
            setNotHotItem(dataSource.notHotItem)
        }
    }
}
