package rtl2.whitelabel.core.tracking.proxy.data

/** One event for the proxy tracker: its header, custom dimensions and metrics by index. */
data class TrackObject(
    val model: TrackModel,
    val dimensions: HashMap<Int, String>,
    val metrics: HashMap<Number, String>
)
