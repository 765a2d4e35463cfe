/*
 * Loads a person's feed page by page from a module chosen beforehand, and loads a person's
 * profile, over Retrofit endpoints built on first use. initFeed must run before getPersonFeed,
 * because every page request reads the module id it stores. Without it, the path gets an empty
 * module id.
 */
package rtl2.whitelabel.core.feed

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.createService
import rtl2.whitelabel.core.feed.data.FeedResponseModel
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.utils.mapToGenericResponse

/** The feed of a module (e.g. a person's feed), page by page. */
object FeedRepository {

    /**
     * Each page asks for this many items, so callers step the offset by it: 0, 20, 40.
     */
    const val PAGE_SIZE = 20

    private var module: Module? = null

    /**
     * Built lazily, so the service is only created once the first request is made.
     */
    private val endpoints: Endpoints by lazy {
        createService(Endpoints::class.java, APIConstants.feedEntryBaseUrl + "/")
    }

    /** The module whose feed the next pages come from. */
    fun initFeed(module: Module) {
        this.module = module
    }

    /** A page of [personSlug]'s feed in the module set by [initFeed], from [offset] on. */
    suspend fun getPersonFeed(personSlug: String, offset: Int): GenericResponse<FeedResponseModel> =
        endpoints.getFeed(module?.id.orEmpty(), personSlug, PAGE_SIZE, offset).mapToGenericResponse()

    /** The profile of [personSlug] as the module [moduleId] shows it. */
    suspend fun getPerson(moduleId: String, personSlug: String?): GenericResponse<Person> =
        endpoints.getPerson(personSlug.orEmpty(), moduleId).mapToGenericResponse()

    /**
     * The relative paths resolve under the feed base URL, to which the repository appends a slash.
     */
    interface Endpoints {
        @GET("person/{slug}")
        fun getPerson(@Path("slug") slug: String, @Query("module") moduleId: String): Call<Person>

        @GET("module/{moduleId}")
        fun getFeed(
            @Path("moduleId") moduleId: String,
            @Query("person") personSlug: String?,
            @Query(APIConstants.PARAM_LIMIT) limit: Int,
            @Query(APIConstants.PARAM_OFFSET) offset: Int
        ): Call<FeedResponseModel>
    }
}
