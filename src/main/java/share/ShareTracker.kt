/*
 * Tracks a share and opens the system chooser in one step. share() records the share through
 * trackShare first, then builds the text either inside the Branch link callback or directly with
 * appOpenLink, and buildChooser starts the chooser at once. ShareHelper reuses buildShareText and
 * trackShare for its two-step flow.
 */
package share

import android.app.Activity
import androidx.core.app.ShareCompat
import app.analytics.events.ContentSharedEvent
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils
import rtl2.whitelabel.core.BranchIOData
import rtl2.whitelabel.core.branchio.data.BranchIOLinkFactory
import rtl2.whitelabel.core.branchio.data.IShareData
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.featuresConfig
import tracking.Tracker

internal object ShareTracker {

    private fun buildChooser(act: Activity, title: String, message: String) {
        ShareCompat.IntentBuilder
            .from(act)
            .setType("text/plain")
            .setChooserTitle(title)
            .setText(message)
            .startChooser()
    }

    fun buildShareText(shareData: IShareData, branchIOData: BranchIOData): String {
        // A null result counts as false, so the raw messageBody is used.
        val shareText = if (shareData.buildMessageBody() == true) {
            ResourceUtils.getString(
                R.string.branch_io_share_message,
                branchIOData.appName,
                shareData.messageBody ?: ""
            )
        } else {
            shareData.messageBody
        }

        // A missing messageBody yields an empty string.
        return shareText.orEmpty()
    }

    fun share(act: Activity, shareItem: IShareData?) {
        shareItem?.let {
            // Tracking happens before the link is requested, so it does not wait on the callback.
            trackShare(it)
            val shareData = BranchIOData()

            if (featuresConfig.isBranchIoEnabled()) {
                BranchIOLinkFactory.createShareLink(act, it, shareData) { shareLink ->
                    val shareSubject = ResourceUtils.getString(R.string.branch_io_share_title)
                    val shareMessage = buildShareText(it, shareData)
                    buildChooser(act, shareSubject, "$shareMessage\n$shareLink")
                }
            } else {
                val callToSite = shareData.appOpenLink
                val shareSubject = ResourceUtils.getString(R.string.branch_io_share_title)
                val shareMessage = act.getString(
                    R.string.share_message,
                    ResourceUtils.getString(rtl2.whitelabel.core.R.string.app_name),
                    it.messageBody.orEmpty(), callToSite,
                )
                buildChooser(act, shareSubject, shareMessage)
            }
        }
    }

    fun trackShare(shareData: IShareData, feedDataItem: FeedDataItem? = null) {
        // A shareData that is itself a FeedDataItem wins over the feedDataItem argument; with
        // neither, no event is sent.
        if (shareData is FeedDataItem) {
            Tracker.instance.dispatch(ContentSharedEvent(shareData))
        } else if (feedDataItem != null) {
            Tracker.instance.dispatch(ContentSharedEvent(feedDataItem))
        }
    }
}
