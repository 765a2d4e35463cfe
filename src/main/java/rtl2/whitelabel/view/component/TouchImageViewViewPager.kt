package rtl2.whitelabel.view.component

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The pager of the selfie cam's filter pictures, swiped over the camera preview. */
class TouchImageViewViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
