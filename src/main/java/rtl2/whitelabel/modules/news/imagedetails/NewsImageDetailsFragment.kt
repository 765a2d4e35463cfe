/*
 * Fragment showing one GalleryImage full screen; newInstance passes the image as a Serializable
 * argument, and it is loaded into a plain ImageView built in code.
 */
package rtl2.whitelabel.modules.news.imagedetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage
import rtl2.whitelabel.utils.ImageLoader

/** A gallery image, fitted into the whole screen. */
class NewsImageDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ImageView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // requireArguments throws if no arguments were set, and the cast needs the stored
            // value to be a GalleryImage, so create the fragment through newInstance.
            val image = requireArguments().getSerializable(ARG_IMAGE) as GalleryImage
            contentDescription = image.title
            ImageLoader.with(this).load(image.image).into(this)
        }

    companion object {
        private const val ARG_IMAGE = "image"

        /**
         * Arguments survive recreation, so the image comes back after a configuration change.
         */
        fun newInstance(image: GalleryImage) = NewsImageDetailsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_IMAGE, image) }
        }
    }
}
