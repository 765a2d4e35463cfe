/*
 * Holds refresh jobs in a private list; start calls each job's start in list order.
 */
package rtl2.whitelabel.core.updates

/** Starts the refresh jobs once a user has logged in (DefaultTrackingListener.trackLogin). */
object RefreshManager {
    private val jobs = ArrayList<BaseRefreshJob>()

    fun start() = jobs.forEach(BaseRefreshJob::start)
}
