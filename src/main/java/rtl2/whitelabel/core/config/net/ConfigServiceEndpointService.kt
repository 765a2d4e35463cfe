/*
 * A lambda, not a value: each call creates a new Retrofit service for the config base URL.
 */
package rtl2.whitelabel.core.config.net

import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.createService

internal val ConfigServiceEndpointService = {
  createService(
    serviceClass = ConfigService.ServiceEndpoints::class.java,
    baseUrl = APIConstants.configBaseUrl
  )
}
