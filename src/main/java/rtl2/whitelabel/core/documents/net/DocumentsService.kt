/*
 * Calls the documents backend through a Retrofit interface that is created on first use. Both
 * calls send the access token as a Bearer Authorization header and turn the Retrofit call into a
 * GenericResponse with mapToGenericResponse. Accepting or rejecting a document builds a
 * DocumentAcceptance body from the arguments.
 */
package rtl2.whitelabel.core.documents.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.createService
import rtl2.whitelabel.core.documents.data.DocumentAcceptance
import rtl2.whitelabel.core.documents.data.DocumentModel
import rtl2.whitelabel.core.utils.mapToGenericResponse

/** The legal documents of the logged in user, who is named by the access token. */
internal object DocumentsService {

    /**
     * Kotlin's lazy is synchronized by default, so the service is built once even when several
     * threads use it first.
     */
    private val endpoints: Endpoints by lazy { createService(Endpoints::class.java, APIConstants.documentsBaseUrl) }

    suspend fun getUncheckedDocuments(clientId: String, accessToken: String?): GenericResponse<List<DocumentModel>> =
        endpoints.getUncheckedDocuments(clientId, "Bearer ${accessToken.orEmpty()}").mapToGenericResponse()

    suspend fun postDocumentAcceptance(
        documentId: String, versionId: String, customerId: String?, accept: Boolean, accessToken: String?
    ): GenericResponse<ResponseBody> = endpoints.postDocumentAcceptance(
        DocumentAcceptance(documentId, versionId, customerId, accept), "Bearer ${accessToken.orEmpty()}"
    ).mapToGenericResponse()

    /**
     * The paths start with a slash, so Retrofit resolves them from the host root and ignores any
     * path in documentsBaseUrl.
     */
    interface Endpoints {
        @GET("/documents/unchecked")
        fun getUncheckedDocuments(
            @Query("clientId") clientId: String,
            @Header("Authorization") authorization: String
        ): Call<List<DocumentModel>>

        @POST("/documents/acceptance")
        fun postDocumentAcceptance(
            @Body acceptance: DocumentAcceptance,
            @Header("Authorization") authorization: String
        ): Call<ResponseBody>
    }
}
