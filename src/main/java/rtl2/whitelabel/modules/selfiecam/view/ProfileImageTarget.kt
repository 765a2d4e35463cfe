/*
 * A Glide target that puts a loaded drawable above the text of the selfie_profile_iv view found in
 * the given SelfieResultLayout, which need not be the view the target itself is bound to.
 */
package rtl2.whitelabel.modules.selfiecam.view

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import rtl2.whitelabel.R

class ProfileImageTarget(view: View, private val layout: SelfieResultLayout, imageUrl: String) : CustomViewTarget<View, Drawable>(view) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        layout.findViewById<AppCompatTextView>(R.id.selfie_profile_iv)?.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {

    }

}
