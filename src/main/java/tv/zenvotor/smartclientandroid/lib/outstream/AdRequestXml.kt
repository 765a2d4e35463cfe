/*
 * Holds an ad tag plus optional opener, closer and bumper strings.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

data class AdRequestXml(
    val adTag: String,
    val opener: String?,
    val closer: String?,
    val bumper: String?
)
