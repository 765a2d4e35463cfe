/*
 * Base of the jobs RefreshManager runs; subclasses implement start and stop.
 */
package rtl2.whitelabel.core.updates

/** A job that keeps some data fresh between [start] and [stop]. */
abstract class BaseRefreshJob {
    abstract fun start()

    abstract fun stop()
}
