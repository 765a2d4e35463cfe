/*
 * Provides a lambda that builds BaseFeedService.SwingOMeterServicesEndpoints against the
 * swingometer base URL on every invocation.
 */
package rtl2.whitelabel.core.feed.net

import rtl2.whitelabel.core.createService

internal val BaseFeedServiceSwingOMeterEndpoints = {
  createService(
    serviceClass = BaseFeedService.SwingOMeterServicesEndpoints::class.java,
    baseUrl = "https://swingometer.example"
  )
}
