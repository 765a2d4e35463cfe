/*
 * Lets the header animation fetch each header view on demand; every getter may return null.
 */
package actor.feed

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView

interface HeaderViews {
    fun getHeaderView(): View?
    fun getExpandButton(): ImageView?
    fun getImageView(): ImageView?
    fun getTitleView(): AppCompatTextView?
    fun getSubtitleView(): AppCompatTextView?
    fun getTextView(): AppCompatTextView?
    fun getBottomView(): View?
}
