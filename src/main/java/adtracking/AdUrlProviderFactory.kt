/*
 * Gives callers a VastUrlProvider; create() defaults to a new DefaultVastUrlBuilder.
 */
package adtracking

import rtl2.whitelabel.ads.trackers.VastUrlProvider

interface AdUrlProviderFactory {
    fun create(): VastUrlProvider = DefaultVastUrlBuilder()
}
