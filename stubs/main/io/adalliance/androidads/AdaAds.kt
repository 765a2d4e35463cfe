// Stand-in for the Ada alliance ads SDK (private repository, not served). Ads and their consent
// manager are not rebuilt; this only records that AppController switched the consent manager on.
package io.adalliance.androidads

object AdaAds {
    val adsInterface = AdsInterface()

    class AdsInterface {
        var consentManagerEnabled = false
            private set

        fun enableConsentManager() {
            consentManagerEnabled = true
        }
    }
}
