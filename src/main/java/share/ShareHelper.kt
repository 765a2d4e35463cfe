package share

import android.app.Activity
import android.content.Intent
import androidx.core.app.ShareCompat
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils
import rtl2.whitelabel.core.BranchIOData
import rtl2.whitelabel.core.branchio.data.BranchIOLinkFactory
import rtl2.whitelabel.core.branchio.data.IShareData
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.featuresConfig
import logging.Logger

/**
 * Sharing is split in two steps: share() stores a chooser intent here, and startShare() tracks the
 * share and launches it, or has it launched once share()'s link arrives.
 */
internal object ShareHelper {

    // Prepared by share(), launched by startShare()
    private var chooserIntent: Intent? = null
    // Set by a startShare() that came before the chooser was built
    private var launchPending = false

    private fun buildChooser(act: Activity, title: String, message: String) {
        chooserIntent = ShareCompat.IntentBuilder
            .from(act)
            .setType("text/plain")
            .setChooserTitle(title)
            .setText(message)
            .createChooserIntent()
        if (launchPending) startShare(act, null)
    }

    fun share(act: Activity, shareItem: IShareData?) {
        shareItem?.let {
            val shareData = BranchIOData()
            // The chooser is stored only when it is built, so an earlier item's must not stay.
            chooserIntent = null
            launchPending = false

            if (featuresConfig.isBranchIoEnabled()) {
                BranchIOLinkFactory.createShareLink(act, it, shareData) { shareLink ->
                    val shareSubject = ResourceUtils.getString(R.string.branch_io_share_title)
                    val shareMessage = ShareTracker.buildShareText(it, shareData)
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

    fun startShare(act: Activity, shareItem: IShareData?, feedDataItem: FeedDataItem? = null) {
        shareItem?.let {
            // Tracking happens even if no chooser intent has been stored.
            ShareTracker.trackShare(it, feedDataItem)
        }

        // A launch failure is logged and not rethrown. Without an intent yet, buildChooser launches it.
        launchPending = chooserIntent == null
        try {
            chooserIntent?.let { act.startActivity(it) }
        } catch (error: Throwable) {
            Logger.error("Exception thrown: ", error)
        }
    }
}
