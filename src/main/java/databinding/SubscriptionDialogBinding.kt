/*
 * Finds the subscription dialog's views in its inflated layout, with the root reachable through
 * getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.rtl2apps.koeln50667.R

// The binding of layout subscription_dialog, written out as no data binding generator runs here.
class SubscriptionDialogBinding private constructor(private val root: View) {

    val coverContainer: LinearLayout = root.findViewById(R.id.coverContainer)
    val coverImage: ImageView = root.findViewById(R.id.coverImage)
    val disclaimerText: TextView = root.findViewById(R.id.disclaimerText)
    val subscribeButton: Button = root.findViewById(R.id.subscribeButton)
    val closeButton: Button = root.findViewById(R.id.closeButton)

    fun getRoot(): View = root

    companion object {
        /**
         * Inflating without a parent drops the layout root's own layout params from the XML, so
         * its size comes from where the view is added.
         */
        fun inflate(inflater: LayoutInflater) = SubscriptionDialogBinding(inflater.inflate(R.layout.subscription_dialog, null, false))
    }
}
