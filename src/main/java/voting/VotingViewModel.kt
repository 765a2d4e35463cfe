/*
 * Holds the voting screen's state in LiveData, plus three plain fields: the model shown, the votes
 * the user has left, and whether the post-vote prompt was shown. refresh fetches from the backend
 * and signals reloadEvent. reloadVotingModel then takes the fetched model from the repository's
 * subject, clears the selection and resets votesLeft from the backend count. addVote and
 * removeVote move votesLeft with the selection. postVotes sends the selection in insertion order,
 * then reports through votingSuccess for paired voting or voteResult for list voting.
 */
package voting

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callbacks.ActivityCallbacks
import kotlinx.coroutines.launch
import rtl2.whitelabel.core.common.ErrorResponse
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.voting.data.VotingModel
import rtl2.whitelabel.core.voting.data.VotingOption
import subscription.SubscriptionManager
import java.io.IOException

/**
 * The voting screen's state: the voting shown, the options chosen and not yet sent, and the results
 * of fetching the voting and of sending the votes. Choosing an option counts the user's votes down
 * here; the backend's count replaces that once the votes are sent.
 */
class VotingViewModel : ViewModel() {
    private val votingModel = MutableLiveData<VotingModel?>()
    private val voteAllowed = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()
    private val voteResult = MutableLiveData<Pair<Boolean, Throwable?>?>()
    private val votingSuccess = MutableLiveData<Boolean?>()
    private val reloadEvent = MutableLiveData<Boolean?>()
    private val noticeEvent = MutableLiveData<Boolean?>()
    /**
     * Once created here, this is a LinkedHashMap keyed by option id, so its values come out in the
     * order they were chosen. It is changed in place and reassigned only when observers must hear
     * of a change.
     */
    private val selectedOptions = MutableLiveData<HashMap<Long, VotingOption>?>()

    private var model: VotingModel? = null
    /**
     * Counts down as votes are added and is reset by rollbackVotes. It is 0 when there is no model
     * or no backend count.
     */
    private var votesLeft = 0
    private var postVotePromptShown = false

    fun votingModel() = votingModel

    fun voteAllowed() = voteAllowed

    fun loading() = loading

    /** (true, null) once the votes of list voting are counted; else false and the network error, if any. */
    fun voteResult() = voteResult

    /** Whether the votes of paired voting were counted. */
    fun votingSuccess() = votingSuccess

    /** After a refresh: true when the voting is to be shown again, false when the backend refused it. */
    fun reloadEvent() = reloadEvent

    /** Set when the voting shown is not running now. */
    fun noticeEvent() = noticeEvent

    fun selectedOptions() = selectedOptions

    /** Fetches the current voting and its count from the backend. */
    fun refresh() {
        loading.value = true
        viewModelScope.launch {
            val response = VotingRepository.getVotingModel()
            // This runs on the main thread after the suspend call, because viewModelScope uses the
            // main dispatcher, so setting value is allowed.
            loading.value = false
            // An error with a negative code leaves reloadEvent unchanged, so only an answer that
            // came from the backend reports a refusal. postVotes reads the same negative-code
            // convention as a network failure.
            when (response) {
                is SuccessResponse -> reloadEvent.value = true
                is ErrorResponse -> if (response.code >= 0) reloadEvent.value = false
            }
        }
    }

    /** Shows the voting last fetched afresh, with no option chosen and the user's votes as the backend counted them. */
    fun reloadVotingModel() {
        VotingRepository.votingModelBehaviorSubject.value?.let { fetched ->
            model = fetched
            // Unmarks the options still held in the selection before the map is dropped.
            // clearSelection alone would leave their isSelected flags set.
            selectedOptions.value?.values?.forEach { it.isSelected = false }
            clearSelection()
            rollbackVotes()
            // Computed after rollbackVotes, so it reflects the fresh count: no votes left means
            // voting is locked.
            voteAllowed.value = haveUserVotes()
            votingModel.value = fetched
        }
    }

    /** A voting outside its start and end dates cannot be voted in. */
    fun onVotingModelShown() {
        val shown = model ?: return
        val now = System.currentTimeMillis()
        // The voting is closed if it has not started or is past its end time; an end of 0 or less
        // means no end. Example: start 1000, end 0 and now 5000 keeps it open, while end 4000 with
        // the same now locks it.
        if (now < shown.startTimeInMillis || (shown.endTimeInMillis > 0 && now > shown.endTimeInMillis)) {
            lockVoting()
            noticeEvent.value = true
        }
    }

    fun votingId(): Long = model?.id ?: 0L

    fun isPaired() = model?.isPairedVoting == true

    fun haveUserVotes() = votesLeft > 0

    /** The most votes that one submission takes. */
    fun maxVotes(): Int = model?.maxVotes ?: 0

    /** True once every vote the user has left is given to an option. */
    fun isVotingComplete() = votesLeft == 0

    fun voteCount() = selectedOptions.value?.size ?: 0

    fun lockVoting() {
        voteAllowed.value = false
    }

    /**
     * Gives one of the user's votes to [option].
     * @return false while voting is locked, or when all the votes are given already
     */
    fun addVote(option: VotingOption): Boolean {
        // Only an explicit false locks voting; a never-set null does not. maxVotes is 0 without a
        // model, so nothing can be added then. Re-adding an option already chosen returns true but
        // spends no vote, because put returns the old entry.
        if (voteAllowed.value == false || votesLeft <= 0 || voteCount() >= maxVotes()) return false
        changeSelection(true) { if (it.put(option.id, option) == null) votesLeft-- }
        return true
    }

    fun removeVote(option: VotingOption) {
        // Changes the map in place without notifying observers. A vote is refunded only if the
        // option was actually chosen.
        if (selectedOptions.value?.remove(option.id) != null) votesLeft++
    }

    /** Takes back the votes counted down here: the user has the votes the backend counted. */
    fun rollbackVotes() {
        // Reads the backend count for this model's id from the repository. With no model or no
        // count, the user has no votes.
        votesLeft = model?.let { VotingRepository.getVotesCount(it.id)?.votesLeft } ?: 0
    }

    /** With [notify], the selection is set anew so that its observers see the change. */
    fun selectOption(option: VotingOption, notify: Boolean) {
        changeSelection(notify) { it[option.id] = option }
    }

    fun unselectOption(option: VotingOption, notify: Boolean) {
        changeSelection(notify) { it.remove(option.id) }
    }

    private fun changeSelection(notify: Boolean, change: (HashMap<Long, VotingOption>) -> Unit) {
        // The first change creates the map and assigns it directly, which notifies observers even
        // when notify is false.
        val selection = selectedOptions.value ?: LinkedHashMap<Long, VotingOption>().also { selectedOptions.value = it }
        change(selection)
        // Reassigning the same map instance is what reaches observers, because LiveData notifies
        // on every set without comparing values.
        if (notify) selectedOptions.value = selection
    }

    fun clearSelection() {
        selectedOptions.value = null
    }

    fun isPostVotePromptShown() = postVotePromptShown

    fun setPostVotePromptShown(shown: Boolean) {
        postVotePromptShown = shown
    }

    /**
     * The chosen votes go out with the ad: the ad plays on the ADS screen, and the votes are posted
     * here, in the order they were chosen (pairs stay together).
     */
    fun postVotes() {
        val shown = model ?: return
        // Nothing is sent without a model or a selection map. An existing but empty map still
        // posts an empty list.
        val options = selectedOptions.value?.values?.toList() ?: return
        loading.value = true
        viewModelScope.launch {
            val response = VotingRepository.postVote(shown, options)
            loading.value = false
            if (response is SuccessResponse) {
                // On success the model comes from the subject, falling back to the one sent, and
                // votesLeft is reset from the backend count.
                model = VotingRepository.votingModelBehaviorSubject.value ?: shown
                rollbackVotes()
            }
            // isPaired reads the model after the update above.
            if (isPaired()) {
                votingSuccess.value = response is SuccessResponse
            } else {
                // Without a status code the backend was not reached; an answer that refuses the
                // votes has no throwable.
                voteResult.value = Pair(
                    response is SuccessResponse,
                    (response as? ErrorResponse)?.takeIf { it.code < 0 }?.let { IOException(it.message) },
                )
            }
        }
    }

    fun openSubscription() {
        (ActivityCallbacks.currentActivity as? FragmentActivity)?.let {
            // Does nothing when there is no current activity or it is not a FragmentActivity.
            SubscriptionManager.showSubscriptionScreen(it, false)
        }
    }
}
