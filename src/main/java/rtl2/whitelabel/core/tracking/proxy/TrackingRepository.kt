/*
 * Posts a tracked event to the proxy endpoint and returns the raw response body mapped to a
 * GenericResponse; the service is built on first use.
 */
package rtl2.whitelabel.core.tracking.proxy

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.createService
import rtl2.whitelabel.core.tracking.proxy.data.TrackObject
import rtl2.whitelabel.core.utils.mapToGenericResponse

/** Posts tracked events to the proxy tracker's endpoint. */
object TrackingRepository {
    private val endpoints: Endpoints by lazy {
        createService(Endpoints::class.java, APIConstants.proxyURL)
    }

    suspend fun postTrack(trackObject: TrackObject): GenericResponse<ResponseBody> =
        endpoints.postTrack(trackObject).mapToGenericResponse()

    interface Endpoints {
        @POST(APIConstants.proxyEndpoint)
        fun postTrack(@Body trackObject: TrackObject): Call<ResponseBody>
    }
}
