package rtl2.whitelabel.core.tracking.proxy.data

/** The header of one event sent to the proxy tracker (built by TrackBuilder.buildModel). */
data class TrackModel(
    val appVersion: String,
    val clientId: String,
    val trackingId: String,
    val eventName: String?,
    val apiKey: String,
    val label: String
)
