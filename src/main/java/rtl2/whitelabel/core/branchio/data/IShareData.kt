/*
 * Exposes a nullable text and page, used as the Branch title and the canonical URL.
 */
package rtl2.whitelabel.core.branchio.data

/** What sharing an item sends: its text, which [buildMessageBody] puts into the app's share message, and its page. */
interface IShareData {
    val messageBody: String?
    val shareUri: String?

    fun buildMessageBody(): Boolean?
}
