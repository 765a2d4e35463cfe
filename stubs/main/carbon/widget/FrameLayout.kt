/* Stand-in for the Carbon widget library, which is not served: its FrameLayout as the platform's. */
package carbon.widget

import android.content.Context
import android.util.AttributeSet

/**
 * Only the platform FrameLayout, so Carbon's own attributes, such as corners and shadows, have no
 * effect.
 */
open class FrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    android.widget.FrameLayout(context, attrs, defStyleAttr)
