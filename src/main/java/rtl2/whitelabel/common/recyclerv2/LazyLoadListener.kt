/*
 * One callback with no arguments, called when the next page should load.
 */
package rtl2.whitelabel.common.recyclerv2

/** Asked for the next page when a [LazyLoadRVItem] comes into view. */
interface LazyLoadListener {
    fun loadNextPage()
}
