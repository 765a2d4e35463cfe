/*
 * A frame layout for the selfie result that inflates view_selfie_finish and forwards retake, save,
 * share and profile taps to the optional selfieResultInterface. It shows the taken bitmap and a
 * circle-cropped profile image that Glide loads into a ProfileImageTarget. The icon tints and the
 * retake background come from lambdas that read resourcesProvider when they are called, so
 * replacing the provider affects later calls. The background follows the current theme colors at
 * creation and, while the view is attached, whenever the ThemeRegistry callback fires.
 */
package rtl2.whitelabel.modules.selfiecam.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import carbon.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import io.reactivex.disposables.Disposable
import logging.Logger
import rtl2.whitelabel.R
import rtl2.whitelabel.common.theme.ThemeTarget
import rtl2.whitelabel.common.theme.events.ThemeRegistry
import rtl2.whitelabel.modules.selfiecam.SelfieResultInterface
import rtl2.whitelabel.resources.SelfieResourcesProvider
import rtl2.whitelabel.utils.extensions.ThemeColors
import rtl2.whitelabel.view.component.ThemedButton
import rtl2.whitelabel.view.component.ThemedImageView

class SelfieResultLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This holds the ThemeRegistry subscription of the current attachment; each attach overwrites
     * it and each detach disposes it.
     */
    var disposable: Disposable? = null
    var selfieResultInterface: SelfieResultInterface? = null
    var resourcesProvider: SelfieResourcesProvider = SelfieResourcesProvider()

    init {

        View.inflate(context, R.layout.view_selfie_finish, this)

        findViewById<ThemedButton>(R.id.btn_new_photo).setOnClickListener { selfieResultInterface?.onRetake() }
        findViewById<LinearLayout>(R.id.selfie_save_iv).setOnClickListener { selfieResultInterface?.onSave() }
        findViewById<LinearLayout>(R.id.selfie_share_iv).setOnClickListener { selfieResultInterface?.onShare() }
        findViewById<AppCompatTextView>(R.id.selfie_profile_iv).setOnClickListener { selfieResultInterface?.onProfile() }

        findViewById<ThemedImageView>(R.id.selfie_save_icon).setThemeChangeOptions(ThemeTarget.BACKGROUND_TINT_COLOR)
        findViewById<ThemedImageView>(R.id.selfie_save_icon).setCustomBackgroundTintColorProvider { resourcesProvider.saveIconTint() }
        findViewById<ThemedImageView>(R.id.selfie_share_icon).setThemeChangeOptions(ThemeTarget.BACKGROUND_TINT_COLOR)
        findViewById<ThemedImageView>(R.id.selfie_share_icon).setCustomBackgroundTintColorProvider { resourcesProvider.shareIconTint() }

        findViewById<ThemedButton>(R.id.btn_new_photo).setThemeChangeOptions(ThemeTarget.BACKGROUND_IMAGE)
        findViewById<ThemedButton>(R.id.btn_new_photo).setCustomBackgroundProvider { resourcesProvider.buttonBackground() }

        setBackgroundResource(ThemeColors.current().backgroundResource())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Edit mode is the layout editor preview, where no theme subscription is made, and the
        // matching check in onDetachedFromWindow skips disposal.
        if (isInEditMode) return

        disposable = ThemeRegistry.register {
            setBackgroundResource(ThemeColors.current().backgroundResource())
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (isInEditMode) return

        disposable?.dispose()
    }

    fun setImage(bitmap: Bitmap?) {
        // A null bitmap leaves the previous image in place.
        if (bitmap == null) {
            return
        }

        findViewById<ImageView>(R.id.taken_image)?.setImageBitmap(bitmap)
    }

    fun loadProfileImage(profileImageUri: String?) {
        // A null URI loads nothing, so the profile view keeps its current drawable.
        profileImageUri?.let {
            try {
                Glide.with(this)
                    .load(it)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform().override(resources.getDimensionPixelSize(R.dimen.selfie_profile_image_size)))
                    .into(ProfileImageTarget(this, this, it))
            } catch (err: Throwable) {
                // Errors thrown while building or starting the request are logged and swallowed,
                // while failures reported later go to ProfileImageTarget instead.
                Logger.error("SELFIE Update photo failed: ", err)
            }
        }
    }
}
