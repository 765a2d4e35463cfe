/*
 * Fetches the start page's teaser rows and the current EPG entry from two Retrofit services, each
 * built on first use against its own base URL.
 */
package rtl2.whitelabel.core.start

import retrofit2.Call
import retrofit2.http.GET
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.createService
import rtl2.whitelabel.core.epg.data.EPGData
import rtl2.whitelabel.core.start.data.FeedTeaserRow
import rtl2.whitelabel.core.utils.mapToGenericResponse

/** The start page's teaser rows and the EPG of the show that airs next. */
object StartPageRepository {

    /**
     * The slash is appended here so that the relative path "start" resolves below the feed base.
     */
    private val feedEndpoints: FeedEndpoints by lazy {
        createService(FeedEndpoints::class.java, APIConstants.feedEntryBaseUrl + "/")
    }

    private val epgEndpoints: EpgEndpoints by lazy {
        createService(EpgEndpoints::class.java, APIConstants.episodesBaseUrl)
    }

    /** [launchActivity] is the screen the app starts with; the rows do not depend on it. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getStartPageFeed(launchActivity: Class<*>): GenericResponse<List<FeedTeaserRow>> =
        feedEndpoints.getStartPage().mapToGenericResponse()

    /**
     * Returns the backend's entry for the show that airs next, mapped to a GenericResponse.
     */
    suspend fun getEpg(): GenericResponse<EPGData> = epgEndpoints.getCurrent().mapToGenericResponse()

    interface FeedEndpoints {
        @GET("start")
        fun getStartPage(): Call<List<FeedTeaserRow>>
    }

    interface EpgEndpoints {
        @GET("current")
        fun getCurrent(): Call<EPGData>
    }
}
