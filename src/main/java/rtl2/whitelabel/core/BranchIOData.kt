package rtl2.whitelabel.core

import resources.getString

import rtl2.whitelabel.core.branchio.data.IBranchIOData

class BranchIOData : IBranchIOData {
    /**
     * Read from string resources on every call rather than cached.
     */
    override fun getAppName(): String = R.string.app_name.getString()
    override fun getDeeplinkHost(): String = "deeplink.showapp.example"
    override fun getAppOpenLink(): String = "www.showapp.example/app"
}
