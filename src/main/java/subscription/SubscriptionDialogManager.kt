package subscription

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.main.MainActivity
import rtl2.whitelabel.utils.ViewUtils

object SubscriptionDialogManager {

    /**
     * Both entry points show the same dialog under the same tag and differ only in which image
     * loader supplies the cover.
     */
    fun showSubscriptionDialog(activity: FragmentActivity, recreateFragment: Boolean) {
        SubscriptionManager.loadBannerImage(CoverReadyHandler(activity, recreateFragment))
    }

    fun showSubscriptionDialogReloaded(activity: FragmentActivity, recreateFragment: Boolean) {
        SubscriptionManager.loadPromoImage(CoverReadyHandlerAlt(activity, recreateFragment))
    }

    private class CoverReadyHandler(private val activity: FragmentActivity, private val recreateFragment: Boolean) : (Drawable) -> Unit {
        override fun invoke(cover: Drawable) {
            onCoverLoaded(cover)
        }

        fun onCoverLoaded(cover: Drawable) {
            SubscriptionDialogManager.showDialogInternal(SubscriptionDialogFragment.create(cover), activity, recreateFragment, "SubscriptionDialog.TAG")
        }
    }

    private class CoverReadyHandlerAlt(private val activity: FragmentActivity, private val recreateFragment: Boolean) : (Drawable) -> Unit {
        override fun invoke(cover: Drawable) {
            onCoverLoaded(cover)
        }

        fun onCoverLoaded(cover: Drawable) {
            SubscriptionDialogManager.showDialogInternal(SubscriptionDialogFragment.create(cover), activity, recreateFragment, "SubscriptionDialog.TAG")
        }
    }

    /**
     * There is at most one dialog per tag. If none is present, the new dialog is shown only when
     * the host is a MainActivity that isn't blocking it. If one is present, it is replaced when
     * recreateFragment is set or it isn't showing. If it is present and showing, the new fragment
     * is dropped, as is any new one once the activity has saved its state.
     */
    private fun showDialogInternal(
        blurDialogFragment: SubscriptionDialogFragment,
        activity: FragmentActivity,
        recreateFragment: Boolean,
        tag: String
    ) {
        ViewUtils.prepareForDialog(activity)
        // A cover that arrives after the activity saved its state shows nothing: no dialog can be
        // committed then.
        if (activity.supportFragmentManager.isStateSaved) return
        val smartLockFragment = activity.supportFragmentManager.findFragmentByTag(tag) as SubscriptionDialogFragment?
        if (smartLockFragment == null) {
            if (activity is MainActivity &&
                !activity.isSubscriptionDialogBlocked()
            ) {
                blurDialogFragment.show(activity.supportFragmentManager, tag)
                PreferencesManager.subscriptionExperimentVersion = 196
            }
        } else if (recreateFragment || !(smartLockFragment.dialog?.isShowing ?: false)) {
            // Replace a stale or hidden instance with the new dialog
            try {
                // commitAllowingStateLoss lets the removal run even after the activity saved its
                // state. A failure here is only logged, and the new dialog is still shown. This
                // path skips the MainActivity check.
                activity.supportFragmentManager.beginTransaction().remove(smartLockFragment)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            blurDialogFragment.show(activity.supportFragmentManager, tag)
            PreferencesManager.subscriptionExperimentVersion = 196
        }
    }

}
