/*
 * Stacks a round image above a centred name in a vertical layout. Data gathers the name, image URL
 * and selected and clickable states, and setData applies them all at once. Setting userModel
 * builds such a Data from the user's email and avatar, leaving selection and clickability false.
 */
package rtl2.whitelabel.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import rtl2.whitelabel.core.user.data.UserModel
import rtl2.whitelabel.utils.ImageLoader

/** A round picture with a name below it: an answer of a result, or the logged in user. */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Plain holder for setData. The setters only assign the public fields and change no view.
     */
    class Data {
        var name: String? = null
        var image: String? = null
        var selectedState = false
        var clickableState = false

        fun setImageUrl(url: String?) {
            image = url
        }

        fun setSelected(selected: Boolean) {
            selectedState = selected
        }

        fun setClickable(clickable: Boolean) {
            clickableState = clickable
        }
    }

    /**
     * A square 48 dp image, added first so it sits above the name.
     */
    private val imageView = ImageView(context)
    private val nameView = TextView(context)

    /** The user shows with the avatar and the email address of the login. */
    var userModel: UserModel? = null
        set(value) {
            field = value
            setData(Data().apply {
                // The email stands in as the shown name, and a missing user gives a null name and
                // image.
                name = value?.user?.email
                setImageUrl(value?.user?.avatar)
            })
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // 48 dp in pixels. At density 2.0 that is 96, and truncation rounds fractional results
        // down.
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size))
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        nameView.gravity = Gravity.CENTER
    }

    /**
     * Fixing both bounds keeps avatars in a row the same height however long their names are.
     */
    fun setMinMaxLines(lines: Int) {
        nameView.minLines = lines
        nameView.maxLines = lines
    }

    fun setData(data: Data) {
        nameView.text = data.name
        // The request runs through the image view's Glide manager, so it ends with the view. The
        // circle crop makes the picture round.
        ImageLoader.with(imageView).load(data.image).apply(RequestOptions.circleCropTransform()).into(imageView)
        // A ViewGroup passes its selected state on to its children, so state-list drawables in
        // both child views follow it.
        isSelected = data.selectedState
        isClickable = data.clickableState
    }
}
