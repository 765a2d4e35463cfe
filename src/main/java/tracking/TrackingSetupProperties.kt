/*
 * Holds the keys, debug flag and channel that setup hands to Tracker.init.
 */
package tracking

interface TrackingSetupProperties {
    val apiKey: String
    val branchKey: String
    val isDebug: Boolean
    val channel: String
}
