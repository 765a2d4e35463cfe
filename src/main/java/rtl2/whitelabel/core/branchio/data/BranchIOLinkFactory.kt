/*
 * Builds a Branch content object titled with the message body, with shareUri as its canonical URL
 * when present, and asks Branch for a short link with the feature "sharing".
 */
package rtl2.whitelabel.core.branchio.data

import android.content.Context
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

/** Builds the Branch link that a share carries; without Branch (not set up) it is the app's own link. */
object BranchIOLinkFactory {
    fun createShareLink(context: Context, shareData: IShareData, branchIOData: IBranchIOData, created: (String) -> Unit) {
        val content = BranchUniversalObject().setTitle(shareData.messageBody.orEmpty())
        shareData.shareUri?.let { content.setCanonicalUrl(it) }
        // The callback receives the generated URL, or the app open link when Branch returns no
        // URL.
        content.generateShortUrl(context, LinkProperties().setFeature("sharing")) { url, _ ->
            created(url ?: branchIOData.appOpenLink)
        }
    }
}
