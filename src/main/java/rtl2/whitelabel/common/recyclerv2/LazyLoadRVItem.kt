package rtl2.whitelabel.common.recyclerv2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.rtl2apps.koeln50667.R
import extensions.hide
import extensions.show

/**
 * The bound Int is always 0 and never read. Paging state lives in the three flags below, which
 * survive rebinds of the holder.
 */
class LazyLoadRVItem(private val lazyLoadListener: LazyLoadListener?) : RecyclerItem<Int>(0) {
    private var loading: Boolean = false
    private var canLoadMore: Boolean = false
    private var failed: Boolean = false

    override var viewHolderId: String = "LazyLoadRVItem"

    override fun getLayoutId() = R.layout.rv_item_lazy_load

    override fun getViewHolder(view: View): RecyclerViewHolder<Int> = LazyLoadViewHolder(view)

    inner class LazyLoadViewHolder(view: View) : RecyclerViewHolder<Int>(view) {
        override fun bindData(data: Int) {
            updateLoadingProgress(data)
        }

        fun updateLoadingProgress(data: Int) {
            //only try load next page if not loading, could load more and there was no error loading previous page
            if (!failed && !loading && canLoadMore) {
                // Set before calling the listener so a rebind during the request cannot ask for
                // the same page again.
                loading = true
                lazyLoadListener?.loadNextPage()
            }
            // An error blocks only one bind. The next bind after it retries the page if more can
            // load.
            failed = false

            if (loading) {
                itemView.findViewById<View>(R.id.lazyLoadProgress).show()
            } else {
                itemView.findViewById<View>(R.id.lazyLoadProgress).hide()
            }
        }
    }

    /**
     * On failure, failed is set and the row rebinds on a later layout pass. By then loading is
     * already false, so the spinner hides without a retry.
     */
    fun finishLoad(success: Boolean, adapter: PageAdapter) {
        if (!success) {
            val position = adapter.getPositionOf(this)
            if (position != RecyclerView.NO_POSITION) {
                // notify lazy load adapter entry that an error loading something occured
                this.failed = true

                // question: should the layout be made visible? set the gone styling, something else?
                adapter.notifyItemChanged(position)
            }
        }

        //when done, make loading gone also if it was an error
        setLoading(false)
    }

    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isCanLoadMore() = canLoadMore

    fun isLoading() = loading

    fun getLazyLoadListener() = lazyLoadListener
}
