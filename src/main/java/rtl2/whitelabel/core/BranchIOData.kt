/*
 * Supplies the app name from string resources, plus a fixed deeplink host and app-open link,
 * through IBranchIOData.
 */
package rtl2.whitelabel.core

import helpers.ResourceUtils

import rtl2.whitelabel.core.branchio.data.IBranchIOData

class BranchIOData : IBranchIOData {
    override fun getAppName(): String = ResourceUtils.getString(R.string.app_name)
    override fun getDeeplinkHost(): String = "deeplink.showapp.example"
    override fun getAppOpenLink(): String = "www.showapp.example/app"
}
