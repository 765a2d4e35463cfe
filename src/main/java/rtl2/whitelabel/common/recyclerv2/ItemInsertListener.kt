/*
 * Receives the start position of the inserted rows and how many there are.
 */
package rtl2.whitelabel.common.recyclerv2

/** Told where a list change put new rows. */
interface ItemInsertListener {
    fun onInserted(position: Int, count: Int)
}
