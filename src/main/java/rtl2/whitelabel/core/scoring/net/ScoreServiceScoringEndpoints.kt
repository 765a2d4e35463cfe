/*
 * Provides a lambda that builds ScoreService.ScoringEndpoints against the score API base URL on
 * every call.
 */
package rtl2.whitelabel.core.scoring.net

import rtl2.whitelabel.core.createService

internal val ScoreServiceScoringEndpoints = {
  createService(
    serviceClass = ScoreService.ScoringEndpoints::class.java,
    baseUrl = "https://api.example/score/"
  )
}
