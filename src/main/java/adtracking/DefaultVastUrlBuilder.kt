/*
 * An open VastUrlProvider adding no members; AdUrlProviderFactory.create() returns it by default.
 */
package adtracking

import rtl2.whitelabel.ads.trackers.VastUrlProvider

open class DefaultVastUrlBuilder: VastUrlProvider
