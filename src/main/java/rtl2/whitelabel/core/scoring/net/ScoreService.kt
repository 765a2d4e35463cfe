/*
 * Posts an add-score request and maps the Retrofit call to a GenericResponse; the endpoints are
 * created on first use by the initializer given to lazy.
 */
package rtl2.whitelabel.core.scoring.net

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.scoring.data.AddScoreRequest
import rtl2.whitelabel.core.scoring.data.ScoreModel
import rtl2.whitelabel.core.utils.mapToGenericResponse

internal object ScoreService {
  private val scoringEndpoints: ScoringEndpoints by lazy(ScoreServiceScoringEndpoints)

  suspend fun addScore(request: AddScoreRequest): GenericResponse<ScoreModel> =
    scoringEndpoints.addScore(request).mapToGenericResponse()

  interface ScoringEndpoints {
    @POST(APIConstants.postAddScoreEndpoint)
    fun addScore(@Body request: AddScoreRequest): Call<ScoreModel>
  }
}
