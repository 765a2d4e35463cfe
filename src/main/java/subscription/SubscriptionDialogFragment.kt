/*
 * Builds a non-cancelable subscription dialog over a blurred background, with a subscribe button,
 * a close button, a disclaimer holding two clickable links and a cover image whose top corners are
 * rounded. onCreateDialog inflates the binding, wires the buttons to handlers that record a click
 * event and dismiss, and registers CoverLayoutListener. After the first layout pass, that listener
 * reads the cover through getCover and sizes the image to the measured width. The view model is
 * taken from the activity scope in onActivityCreated, and viewCache is emptied when the view is
 * destroyed.
 */
package subscription

import android.app.Dialog
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.analytics.events.SubscriptionDialogClickEvent
import app.analytics.events.ScreenEvent
import app.resources.Router
import voting.VotingViewModel
import app.tutorial.ui.ClickableLinkSpan
import de.rtl2apps.koeln50667.R
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment
import databinding.SubscriptionDialogBinding
import helpers.DimensionConverter
import rtl2.whitelabel.core.config.ConfigsRepository
import tracking.Tracker

/**
 * The cover drawable is kept for the dialog's lifetime because CoverLayoutListener reads it after
 * layout to size the image. A dialog that the system restores has no cover.
 */
class SubscriptionDialogFragment(private val cover: Drawable?) : SupportBlurDialogFragment() {

    /**
     * The fragment manager needs a no-argument constructor to recreate the fragment; cover is then
     * null, so the image stays empty and CoverLayoutListener returns early.
     */
    constructor() : this(null)

    companion object {
        fun create(coverImage: Drawable): SubscriptionDialogFragment {
            return SubscriptionDialogFragment(coverImage);
        }
    }

    /**
     * Emptied in onDestroyView, so no View is held after the fragment's view is gone.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
    private var viewModel: VotingViewModel? = null

    /**
     * Sets the skip flag for the next screen event before the offerings are shown, then dismisses
     * this dialog.
     */
    private fun onSubscribeClicked(fragment: SubscriptionDialogFragment, dialog: Dialog, view: View) {
        ScreenEvent.setSkipNext(true)
        Tracker.dispatch(SubscriptionDialogClickEvent("subscribe"))
        SubscriptionManager.showOfferings(fragment.requireActivity())
        dialog.dismiss()
    }

    private fun onCloseClicked(dialog: Dialog, view: View) {
        Tracker.dispatch(SubscriptionDialogClickEvent("close"))
        dialog.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity get this same
        // VotingViewModel instance.
        viewModel = ViewModelProvider(requireActivity()).get(VotingViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        Tracker.dispatch(ScreenEvent("Abo-Dialog"))
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        // The dialog is narrower than the screen; for example, if dpToPx(16) returns 48, a
        // 1080-pixel-wide display gives 1032.
        val width: Int = metrics.widthPixels -
                DimensionConverter.dpToPx(16).toInt()

        val dialog = Dialog(requireActivity())
        // Both the fragment and the dialog are made non-cancelable, so neither back nor an outside
        // touch dismisses it; only the two buttons call dismiss.
        isCancelable = false
        dialog.setCancelable(false)

        val binding = SubscriptionDialogBinding.inflate(requireActivity().layoutInflater)
        // Lambdas, so the link URL is read from the config when the link is tapped; a missing
        // config yields an empty string.
        val agbLinkUrlProvider = {
            ConfigsRepository.config.value?.sso?.ssoDocumentAgb ?: ""
        }
        val dataPolicyLinkUrlProvider = {
            ConfigsRepository.config.value?.sso?.ssoDocumentData ?: ""
        }

        // The host context must implement Router, or this cast throws.
        val router = context as Router
        val subscriptionPurchaseButton =
            ConfigsRepository.config.value?.defaults?.subscriptionPurchaseButton
                ?: ""
        binding.subscribeButton.text = subscriptionPurchaseButton
        // The disclaimer text is built with the same button label that the subscribe button shows.
        val disclaimerText = getString(R.string.subscription_disclaimer, subscriptionPurchaseButton)
        // Each link covers its keyword up to the next space
        val agbLinkIndex = disclaimerText.indexOf("Nutzungsbedingungen")
        // Each keyword must occur in the disclaimer with a space somewhere after it; otherwise an
        // index is -1 and setSpan throws. A keyword that is only the start of a longer word gets a
        // span running to the end of that word.
        val agbLinkEndIndex = disclaimerText.indexOf(" ", agbLinkIndex)
        val dataPolicyLinkIndex = disclaimerText.indexOf("Datenschutzerkl")
        val dataPolicyLinkEndIndex = disclaimerText.indexOf(" ", dataPolicyLinkIndex)
        val disclaimerTextSpannable = SpannableString(disclaimerText)
        disclaimerTextSpannable.setSpan(
            ClickableLinkSpan(agbLinkUrlProvider, router),
            agbLinkIndex,
            agbLinkEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        disclaimerTextSpannable.setSpan(
            ClickableLinkSpan(dataPolicyLinkUrlProvider, router),
            dataPolicyLinkIndex,
            dataPolicyLinkEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.disclaimerText.text = disclaimerTextSpannable
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableLinkSpans.
        binding.disclaimerText.movementMethod = LinkMovementMethod.getInstance()

        // Rounds only the top corners by extending the outline below the view
        val coverOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, resources.displayMetrics)
                // For example, with a 10 dp radius that comes to 30 px on a 3x display, a 300 px
                // tall view gets a 330 px outline, so the rounded bottom corners lie outside the
                // view.
                outline.setRoundRect(0, 0, view.width, (view.height + radius).toInt(), radius)
            }
        }
        binding.coverContainer.outlineProvider = coverOutlineProvider
        // The outline only clips the cover's content when clipToOutline is set.
        binding.coverContainer.clipToOutline = true

        binding.subscribeButton.setOnClickListener { view ->
            onSubscribeClicked(this, dialog, view)
        }
        binding.closeButton.setOnClickListener { view ->
            onCloseClicked(dialog, view)
        }
        binding.coverImage.setImageDrawable(cover)

        // The listener fires after the first layout pass, once the root has a measured width to
        // size the cover from.
        binding.getRoot().getViewTreeObserver()
            .addOnGlobalLayoutListener(CoverLayoutListener(binding, this))

        dialog.setContentView(binding.getRoot())
        // Set after setContentView: the width is fixed and the height wraps the content.
        dialog.getWindow()?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent decor view lets the rounded cover corners and the blurred background show
        // through.
        dialog.getWindow()?.getDecorView()?.setBackgroundResource(android.R.color.transparent)
        return dialog
    }


    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Tells the blur dialog base class to blur the action bar along with the rest of the screen.
     */
    override fun isActionBarBlurred(): Boolean {
        return true
    }

    override fun isRenderScriptEnable(): Boolean {
        return false
    }

    fun getCover(): Drawable? {
        return this.cover
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    // Sizes the cover image to the measured dialog width, keeping its aspect ratio
    private class CoverLayoutListener(
        private val binding: SubscriptionDialogBinding,
        private val fragment: SubscriptionDialogFragment
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so it runs only once; the new layout params trigger another layout
            // pass.
            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this)
            val cover = fragment.getCover() ?: return
            val width = binding.getRoot().getMeasuredWidth()
            val imageRatio: Double =
                cover.getMinimumHeight().toDouble() / cover.getMinimumWidth()
            val height = (width * imageRatio).toInt()

            val coverImage = binding.coverImage
            coverImage.setLayoutParams(LinearLayout.LayoutParams(width, height))
        }
    }

}
