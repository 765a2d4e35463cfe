/*
 * Holds one process-wide user status string, "free" until set, which every BaseTrackingEvent reads
 * as dimension 42 when it is created.
 */
package app.analytics.events

object UserStatus {
    private var status: String = "free"

    fun getStatus(): String = status

    fun setStatus(status: String) {
        this.status = status
    }
}
