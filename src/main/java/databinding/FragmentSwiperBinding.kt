/*
 * Looks up every view of the swiper screen once, when built through inflate, and keeps them as
 * fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rd.PageIndicatorView2
import com.yuyakaido.android.cardstackview.CardStackView
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.view.component.TimerView

// The binding of layout fragment_swiper, written out as no data binding generator runs here.
class FragmentSwiperBinding private constructor(val root: View) {

    /**
     * The fields are non-null, so a layout lacking any of these ids fails at construction.
     */
    val header: View = root.findViewById(R.id.header)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvText: TextView = root.findViewById(R.id.tvText)
    val tvTimer: TimerView = root.findViewById(R.id.tvTimer)
    val cardStack: CardStackView = root.findViewById(R.id.cardStack)
    val rvResults: RecyclerView = root.findViewById(R.id.rvResults)
    val pagerIndicator: PageIndicatorView2 = root.findViewById(R.id.pagerIndicator)
    val bottomBar: View = root.findViewById(R.id.bottomBar)
    val btnLeft: Button = root.findViewById(R.id.btnLeft)
    val btnRight: Button = root.findViewById(R.id.btnRight)
    val advertising: TextView = root.findViewById(R.id.advertising)

    companion object {
        // With attachToParent true, LayoutInflater returns the container, so root is the container
        // and the lookups search all of it.
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
            FragmentSwiperBinding(inflater.inflate(R.layout.fragment_swiper, container, attachToParent))
    }
}
