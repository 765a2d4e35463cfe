/*
 * Links the app bar's scroll offset to the person header. Each offset change becomes a collapse
 * fraction that fades the image and texts and shifts the image and title up. All the measures come
 * from the HeaderScrollParams it was given.
 */
package actor.feed

import android.view.View
import com.google.android.material.appbar.AppBarLayout

/**
 * Collapses the person header as the feed scrolls up: the image and the texts fade out and move
 * up by the collapse offset, and the expand button shows only while the text is cut off and the
 * header is open.
 */
class HeaderOffsetListener(
    private val views: HeaderViews,
    private val params: HeaderScrollParams
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is zero or negative while collapsing; -150 with a scroll range of 300
        // gives a fraction of 0.5, an alpha of 0.5 and a shift of half the collapse offset.
        val fraction = (-verticalOffset.toFloat() / params.scrollRange()).coerceIn(0f, 1f)
        val alpha = 1f - fraction
        views.getImageView()?.apply {
            this.alpha = alpha
            translationY = params.imageTranslationY() - fraction * params.collapseOffset()
        }
        views.getTitleView()?.translationY = params.titleTranslationY() - fraction * params.collapseOffset()
        views.getSubtitleView()?.alpha = alpha
        views.getTextView()?.alpha = alpha
        views.getBottomView()?.alpha = alpha
        views.getExpandButton()?.visibility =
            if (params.isEllipsized() && fraction < 1f) View.VISIBLE else View.GONE
    }
}
