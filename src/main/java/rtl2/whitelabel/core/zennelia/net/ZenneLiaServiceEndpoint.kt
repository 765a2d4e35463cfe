/*
 * Provides a lambda that builds ZenneLiaService.Endpoints against the social-interaction base URL
 * on every call.
 */
package rtl2.whitelabel.core.zennelia.net

import rtl2.whitelabel.core.createService

internal val ZenneLiaServiceEndpoint = {
  createService(
    serviceClass = ZenneLiaService.Endpoints::class.java,
    baseUrl = "https://social-interaction.example"
  )
}
