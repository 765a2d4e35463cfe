/*
 * Pairs the SxConfiguration with the optional ad request that AdViewDelegate.create uses.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

data class MergedConfiguration(
    val configuration: SxConfiguration,
    val adRequestXml: AdRequestXml?
)
