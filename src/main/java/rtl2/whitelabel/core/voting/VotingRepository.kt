/*
 * Fetches the current voting and posts votes through a Retrofit service, keeping a map of
 * VotesCount by voting id and a BehaviorSubject with the latest VotingModel in step.
 * getVotingModel seeds both from a fetched model. postVote replaces the count with the backend's
 * answer, re-emits the current model with the new numbers when it is the same voting, and adds
 * score points. Failed calls change nothing and come back as an ErrorResponse.
 */
package rtl2.whitelabel.core.voting

import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.createService
import rtl2.whitelabel.core.scoring.ScoreRepository
import rtl2.whitelabel.core.utils.DeviceUtils
import rtl2.whitelabel.core.utils.launchWithTryCatch
import rtl2.whitelabel.core.utils.mapToGenericResponse
import rtl2.whitelabel.core.voting.data.VoteRequest
import rtl2.whitelabel.core.voting.data.VotesCount
import rtl2.whitelabel.core.voting.data.VotingModel
import rtl2.whitelabel.core.voting.data.VotingOption

/** The current voting, the votes it has counted, and posting a vote. */
object VotingRepository {

    /**
     * Created empty, so subscribers receive nothing until the first successful fetch.
     */
    val votingModelBehaviorSubject: BehaviorSubject<VotingModel> = BehaviorSubject.create()

    /**
     * Keyed by voting id; a new count replaces the old entry instead of being merged with it.
     */
    private val votesCounts = HashMap<Long, VotesCount>()

    /**
     * Lazy, so the service is built on first use, against the vote base URL.
     */
    private val endpoints: Endpoints by lazy { createService(Endpoints::class.java, APIConstants.voteBaseUrl) }

    /**
     * Fire and forget: the response is dropped and errors are only logged; observe
     * votingModelBehaviorSubject for the result.
     */
    fun loadVotingModel(): Job = CoroutineScope(Dispatchers.IO).launchWithTryCatch { getVotingModel() }

    /** Fetches the current voting; a fetched one is emitted together with its count. */
    suspend fun getVotingModel(): GenericResponse<VotingModel> {
        val response = endpoints.getVoting(DeviceUtils.getSecureId()).mapToGenericResponse()
        if (response is SuccessResponse) response.data?.let { model ->
            votesCounts[model.id] = VotesCount(model.id, model.initialVotingCount, model.votesCount, model.votesLeft)
            votingModelBehaviorSubject.onNext(model)
        }
        return response
    }

    /**
     * Votes for [options]; the backend's new count goes into the count and the emitted model, and
     * the vote earns the voting's score points.
     */
    suspend fun postVote(votingModel: VotingModel, options: Collection<VotingOption>): GenericResponse<VotesCount> {
        val request = VoteRequest(votingModel.id, options.map { it.id }, DeviceUtils.getSecureId())
        val response = endpoints.postVote(request).mapToGenericResponse()
        if (response is SuccessResponse) response.data?.let { count ->
            votesCounts[count.votingId] = count
            // The subject may hold another voting by now; the id check keeps a vote from changing
            // that voting's numbers.
            votingModelBehaviorSubject.value?.takeIf { it.id == count.votingId }?.let {
                votingModelBehaviorSubject.onNext(it.copy(votesCount = count.votesCount, votesLeft = count.votesLeft))
            }
            // Points come from the passed model, not from the backend's answer; zero or fewer adds
            // nothing.
            if (votingModel.points > 0) ScoreRepository.addPoints(votingModel.points)
        }
        return response
    }

    fun getVotesCount(votingId: Long): VotesCount? = votesCounts[votingId]

    interface Endpoints {
        @GET(APIConstants.getVoteListEndpoint)
        fun getVoting(@Query("deviceId") deviceId: String): Call<VotingModel>

        @POST(APIConstants.postVoteEndpoint)
        fun postVote(@Body request: VoteRequest): Call<VotesCount>
    }
}
