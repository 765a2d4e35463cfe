package rtl2.whitelabel.modules.selfiecam.view

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.p.l.d_2
import rtl2.whitelabel.R

class ProfileImageTarget(view: View, private val layout: SelfieResultLayout, s: String) : d_2<View, Drawable>(view) {

    /**
     * Puts the loaded drawable above the profile text, at its intrinsic size.
     */
    override fun b(resource: Drawable, transition: com.bumptech.glide.p.m.d_2<in Drawable>?) {
        layout.findViewById<AppCompatTextView>(R.id.selfie_profile_iv)?.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
    }

    /**
     * Does nothing, so the current top drawable stays.
     */
    override fun l(errorDrawable: Drawable?) {

    }

    /**
     * Does nothing, so the current top drawable stays.
     */
    override fun e(placeholder: Drawable?) {

    }

}
