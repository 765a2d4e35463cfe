/*
 * Exercises VotingRepository against StandInBackend. One test fetches the current voting, posts a
 * vote and reads the count back three ways: from the returned result, from the cached voting
 * subject and from a fresh count request. It also checks that the vote adds the voting's points to
 * the score. The other test checks that a vote for an unknown voting is refused with 404 and
 * leaves the count alone. The backend and repositories are shared across a run, so each test reads
 * its starting values first and asserts on differences.
 */
package rtl2.whitelabel.core.voting

import backend.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.common.ErrorResponse
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.scoring.ScoreRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VotingRepositoryTest {

    @Before
    fun setUp() {
        // The shared backend is obtained before CoreController.init, so it is in place for every
        // repository call below.
        StandInBackend.shared()
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
    }

    @Test
    fun postedVoteIsCountedAndEarnsPoints() = runBlocking {
        val model = (VotingRepository.getVotingModel() as SuccessResponse).data!!
        val before = VotingRepository.getVotesCount(model.id)!!.votesCount
        ScoreRepository.addPoints(0) // the current user's total, whoever scored before in this run
        val pointsBefore = ScoreRepository.points.value!!

        // Votes for the first option only. With before = 5, all three counts below must read 6,
        // and the score must grow by exactly model.points.
        val count = (VotingRepository.postVote(model, listOf(model.options!!.first())) as SuccessResponse).data!!

        assertEquals(before + 1, count.votesCount)
        assertEquals(before + 1, VotingRepository.votingModelBehaviorSubject.value!!.votesCount)
        assertEquals(before + 1, VotingRepository.getVotesCount(model.id)!!.votesCount)
        assertEquals(pointsBefore + model.points, ScoreRepository.points.value)
    }

    @Test
    fun voteForAnotherVotingIsRefused() = runBlocking {
        val model = (VotingRepository.getVotingModel() as SuccessResponse).data!!
        // Copying the model with id + 1 names a voting the backend refuses, so postVote returns an
        // ErrorResponse with code 404 and the real voting's count stays as fetched.
        val response = VotingRepository.postVote(model.copy(id = model.id + 1), model.options!!)
        assertEquals(404, (response as ErrorResponse).code)
        assertEquals(model.votesCount, VotingRepository.getVotesCount(model.id)!!.votesCount)
    }
}
