/*
 * Exposes a fixed ad type through a getter that returns AdType.STORE_AD_TYPE on every read.
 */
package rtl.whitelabel.ads

import app.config.AdType

/**
 * Plain stand-in for the tracker of the store ad (AdType.STORE_AD_TYPE); no ad service is reached.
 */
class StoreAdTracker {
    val adType: AdType
        get() = AdType.STORE_AD_TYPE
}
