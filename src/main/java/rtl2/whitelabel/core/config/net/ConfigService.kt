/*
 * Fetches the app configuration. getConfig runs a GET through the endpoint interface, which is
 * built lazily on first access, and maps the Retrofit call into a GenericResponse.
 */
package rtl2.whitelabel.core.config.net

import retrofit2.Call
import retrofit2.http.GET
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.config.ConfigModel
import rtl2.whitelabel.core.utils.mapToGenericResponse

internal object ConfigService {
  /**
   * ConfigServiceEndpointService serves as the lazy initializer, so the client is created only
   * once, on first use.
   */
  private val endpointService: ServiceEndpoints by lazy(ConfigServiceEndpointService)

  suspend fun getConfig(): GenericResponse<ConfigModel> {
    return endpointService.getConfig().mapToGenericResponse()
  }

  interface ServiceEndpoints {
    @GET("/k50/live/appconfig22.json")
    fun getConfig(): Call<ConfigModel>
  }
}
