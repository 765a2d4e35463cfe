/*
 * Builds the proxy tracker's payload in two steps. buildModel wraps the app version code, a fresh
 * random UUID, the setup keys and the event name. buildObject then adds the event's dimensions and
 * metrics as string maps keyed by index.
 */
package app.analytics2

import java.util.HashMap
import java.util.UUID
import app.analytics.events.TrackingEventContract
import rtl2.whitelabel.core.featuresConfig
import rtl2.whitelabel.core.tracking.proxy.data.TrackModel
import rtl2.whitelabel.core.tracking.proxy.data.TrackObject
import tracking.TrackingSetupProperties

object TrackBuilder {
    fun buildModel(action: TrackingEventContract, setupProperties: TrackingSetupProperties): TrackModel {
        return TrackModel(
            featuresConfig.versionCode().toString(),
            UUID.randomUUID().toString(),
            setupProperties.branchKey,
            action.getEventName(),
            setupProperties.apiKey,
            "(not set)"
        )
    }

    fun buildObject(action: TrackingEventContract, trackModel: TrackModel): TrackObject {
        val params = HashMap<Int, String>()
        // Dimensions are keyed by the pair's first element, so when two params share an index only
        // the later one in iteration order remains.
        action.getParams().entries.forEach { dimension -> params[dimension.value.first] = dimension.value.second }

        val metrics = HashMap<Number, String>()
        // Metric values become strings through toString, e.g. 2.5f gives "2.5".
        action.getNumericParams().entries.forEach { metrics[it.key] = it.value.toString() }

        return TrackObject(trackModel, params, metrics)
    }
}
