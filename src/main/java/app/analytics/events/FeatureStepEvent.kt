/*
 * An event keyed by ShowFeatureDiscoveryEvent that stores the step name both as param 39 and as
 * custom text.
 */
package app.analytics.events

import app.analytics.ShowFeatureDiscoveryEvent
import app.analytics.TrackingEvent

class FeatureStepEvent(stepName: String) : BaseTrackingEvent() {

    init {
        addParam("feature_name", 39, stepName)
        addCustomText("feature name", stepName)
    }

    override fun getKey(): TrackingEvent {
        return ShowFeatureDiscoveryEvent
    }

}
