/*
 * Read-only slot description: an ad tag, optional opener, closer and bumper clips each with a
 * force flag, environment variables and a skip duration.
 */
package tv.zenvotor.smartclientandroid.lib.dto

/**
 * An ad slot as the core loads it: the ad tag, the separation clips and the device parameters.
 */
interface IAdSlot {
    val adTag: String
    val autoPlay: Boolean
    val opener: String?
    val forceOpener: Boolean
    val closer: String?
    val forceCloser: Boolean
    val bumper: String?
    val forceBumper: Boolean
    val envVars: SxEnvironmentVariables
    val skipAdDuration: Int
}
