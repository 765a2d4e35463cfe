/*
 * Lists the content values for tracked events; FeedDataItem gives the date and time as empty
 * strings when its date is missing.
 */
package rtl2.whitelabel.core.tracking

/** The content values a tracked event takes from a feed item. */
interface TrackParamsProvider {
    val paramContentType: String?
    val paramTitle: String?
    val paramItemId: String?
    val paramAccountName: String?
    val paramDate: String?
    val paramTime: String?
    val paramTopic: String?
    val paramIsFromTeaserRow: Boolean
}
