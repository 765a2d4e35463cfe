/*
 * Checks how MainViewModel.initVotingProcess reacts to the voting published through
 * VotingRepository's subject. A running voting sends a VOTING dialog event to the action resolver
 * and leaves no deep-link state. A voting not yet begun gives SHOW_EXTENDED_POPUP, and one already
 * over gives NO_VOTING_FOR_14_DAYS.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import navigation.DialogCategory
import navigation.NavigationEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.voting.data.VotingDeeplinkState
import rtl2.whitelabel.core.voting.data.VotingModel

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun votingRequestOpensAnActiveVotingOrTellsWhyNot() {
        val viewModel = MainViewModel()
        val resolver = MutableLiveData<NavigationEvent>()
        viewModel.setActionResolver(resolver)
        // Publishes a voting with the given start and end, calls onInfoDialogClosed and then
        // initVotingProcess, and reads the deep-link state right after the call, so the view model
        // must have set it by then.
        fun request(start: String, end: String): VotingDeeplinkState? {
            VotingRepository.votingModelBehaviorSubject.onNext(VotingModel(id = 1, startDate = start, endDate = end))
            viewModel.onInfoDialogClosed()
            viewModel.initVotingProcess()
            return viewModel.latestDeeplinkStateLiveData.value
        }

        assertNull(request("2000-01-01 00:00:00", "2099-01-01 00:00:00"))
        assertEquals(DialogCategory.VOTING, resolver.value?.dialogCategory)
        assertEquals(VotingDeeplinkState.SHOW_EXTENDED_POPUP, request("2099-01-01 00:00:00", "2099-01-02 00:00:00"))
        assertEquals(VotingDeeplinkState.NO_VOTING_FOR_14_DAYS, request("2000-01-01 00:00:00", "2000-01-02 00:00:00"))
    }
}
