/*
 * Pauses a Glide RequestManager's loads while a RecyclerView settles after a fling, and resumes
 * them in every other scroll state.
 */
package rtl2.whitelabel.utils

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

/** Holds image requests back while the list flings, and lets them run once it slows down. */
fun RecyclerView.setupImageLoading(loader: RequestManager) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only SETTLING pauses. Idle and dragging both resume, so loads also continue while a
            // finger drags the list.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) loader.pauseRequests() else loader.resumeRequests()
        }
    })
}
