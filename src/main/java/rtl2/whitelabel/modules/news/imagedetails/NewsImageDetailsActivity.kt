/*
 * Hosts the news image details screen by setting the fragment container id, inflating the activity
 * layout and registering NEWS_IMAGE_DETAILS as the screen this router handles.
 */
package rtl2.whitelabel.modules.news.imagedetails

import android.os.Bundle
import app.resources.Router
import de.rtl2apps.koeln50667.R
import navigation.ActionSource

class NewsImageDetailsActivity : Router() {

    override fun initContainerId() {
        containerId = R.id.fragment_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_image_details)
    }

    override fun registerScreen() {
        registeredScreens.add(ActionSource.NEWS_IMAGE_DETAILS)
    }

}
