/*
 * Holds the two sides of a swing-o-meter result; percents is each side's share of the votes.
 */
package rtl2.whitelabel.core.swingometer

/** The result of a swing-o-meter: its two answers with their share of the votes. */
data class SwingOMeterDataSource(val leftData: SwingOMeterDataItem, val rightData: SwingOMeterDataItem)

data class SwingOMeterDataItem(val name: String?, val imageUrl: String?, val percents: Int)
