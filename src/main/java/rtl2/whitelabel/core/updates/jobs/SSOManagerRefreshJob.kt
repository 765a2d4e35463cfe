/*
 * Ties SSOManager listening to this refresh job: start begins listening and stop ends it.
 */
package rtl2.whitelabel.core.updates.jobs

import rtl2.whitelabel.core.sso.SSOManager
import rtl2.whitelabel.core.updates.BaseRefreshJob

class SSOManagerRefreshJob : BaseRefreshJob() {
    override fun start() {
        SSOManager.startListen()
    }

    override fun stop() {
        SSOManager.stopListen()
    }
}
