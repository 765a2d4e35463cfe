/*
 * One mutable list shared by the whole process, kept in insertion order.
 */
package rtl2.whitelabel.core.branchio.net

/** The Branch deep links clicked in this session. */
object BranchIOService {
    val clickedDeepLinks = ArrayList<String>()
}
