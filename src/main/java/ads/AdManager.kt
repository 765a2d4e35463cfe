/*
 * Process-wide holder: adType stays null until setEnabled runs, and trackers is a public list that
 * nothing in this object ever clears.
 */
package ads

import app.config.AdType
import rtl.whitelabel.ads.StoreAdTracker

/**
 * Plain stand-in for the ad service: it keeps the ad type that the features config enables and
 * the trackers added for the next ad; no ad network is reached.
 */
object AdManager {
    var adType: AdType? = null
        private set
    val trackers = ArrayList<StoreAdTracker>()

    fun setEnabled(adType: AdType) {
        this.adType = adType
    }

    fun addTracker(tracker: StoreAdTracker) {
        trackers.add(tracker)
    }
}
