/*
 * Formats a remaining time in milliseconds as hours, minutes and seconds.
 */
package rtl2.whitelabel.view.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The time left of a countdown, as hours, minutes and seconds ("01:05:09"). */
class TimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** Time in ms; none or less shows 00:00:00. */
    fun setRemainingTime(millis: Long) {
        // Negative time counts as 0, and leftover milliseconds are cut off.
        val seconds = millis.coerceAtLeast(0) / 1000
        // 3909000 ms is 3909 s, which shows as "01:05:09". Hours do not wrap, so 100 hours shows
        // "100:00:00".
        text = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
