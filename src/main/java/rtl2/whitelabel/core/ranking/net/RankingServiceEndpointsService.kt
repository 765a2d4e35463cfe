/*
 * Provides a lambda that builds RankingService.Endpoints against the social-interaction base URL
 * on every call.
 */
package rtl2.whitelabel.core.ranking.net

import rtl2.whitelabel.core.createService

internal val RankingServiceEndpointsService = {
  createService(
    serviceClass = RankingService.Endpoints::class.java,
    baseUrl = "https://social-interaction.example"
  )
}
