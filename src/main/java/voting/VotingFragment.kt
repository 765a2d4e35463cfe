/*
 * Runs a voting screen on top of VotingViewModel, drawing either a paired layout (top and bottom
 * paired containers) or a RecyclerView list through VotingAdapter, chosen by the model's
 * isPairedVoting flag. Taps go to handleVoteClick or handleOptionSelected, which call into the
 * view model. The view model answers through LiveData streams that observeData subscribes to. Most
 * event observers act only on a non-null value and then write null back, so each event is handled
 * once and a later delivery of the cleared value is ignored. Every info dialog turns adapter
 * clicks off through showInfoDialog, and onInfoDialogAction turns them back on before acting on
 * the dialog's action id.
 */
package voting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import app.analytics.events.NoVotesErrorEvent
import app.analytics.events.ConnectionErrorEvent
import app.analytics.events.VotingEvent
import base.BaseFragment
import app.resources.ViewIds
import app.config.AdType
import de.rtl2apps.koeln50667.R
import dialogs.InfoDialog
import dialogs.InfoDialogAction
import dialogs.InfoDialogs
import helpers.InsetsUtils
import display.ImageHelper
import logging.Logger
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import rtl.whitelabel.ads.StoreAdTracker
import rtl2.whitelabel.common.recyclerv2.setItems
import rtl2.whitelabel.core.featuresConfig
import rtl2.whitelabel.core.utils.DeviceUtils
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.core.voting.data.VotingModel
import rtl2.whitelabel.core.voting.data.VotingOption
import rtl2.whitelabel.core.utils.DateUtils.getDateFromUTCToEuropeBerlin
import rtl2.whitelabel.utils.ImageLoader
import rtl2.whitelabel.utils.NetworkUtils
import rtl2.whitelabel.utils.ViewUtils
import rtl2.whitelabel.voting.paired.VotingPairedBottomContainer
import rtl2.whitelabel.voting.paired.VotingPairedTopContainer
import subscription.SubscriptionManager
import tracking.Tracker
import java.net.UnknownHostException

class VotingFragment : BaseFragment() {
    /**
     * Holds the option whose vote was refused in handleVoteClick, so action id 13 can push it back
     * into the adapter. Nothing here clears it, so it keeps the last refused option.
     */
    private var pendingVote: VotingOption? = null
    /**
     * Resolved lazily on first access and scoped to this fragment through ViewModelProvider(this),
     * so every later access returns the same instance.
     */
    private val viewModel: VotingViewModel by lazy {
        ViewModelProvider(this).get(VotingViewModel::class.java)
    }
    /**
     * Created with the fragment rather than with its view, so showListVoting reattaches this same
     * instance to the RecyclerView each time a model is drawn.
     */
    private val adapter = VotingAdapter()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_voting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the activity's back handling; while the fragment has no activity the click does
        // nothing.
        view.findViewById<ImageView>(ViewIds.backButton).setOnClickListener { activity?.onBackPressed() }
        ImageLoader.loadInto(
                view.findViewById<FrameLayout>(ViewIds.votingHeader),
                ImageHelper.getInstance().headerImage()
        )
    }

    override fun getScreenName(): String {
        return "Voting"
    }

    override fun allowsBackNavigation(): Boolean {
        return true
    }

    override fun applyLayoutInsets() {
        super.applyLayoutInsets()
        view?.findViewById<ConstraintLayout>(ViewIds.votingRoot)?.let { layout ->
            InsetsUtils.applyInsets(layout)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one, so coming back to the screen fetches state
        // again.
        viewModel.refresh()
    }

    override fun observeData() {
        // Observers below use the fragment itself as lifecycle owner.
        observeVotingModel()
        observeVoteAllowed()
        viewModel.voteResult().observe(
                this,
                Observer {
                    // The pair's first value is the success flag and its second is the error that
                    // handleError receives on failure.
                    if (it != null) {
                        if (it.first) {
                            // The prompt path needs the feature to be on, the prompt not yet shown
                            // and no votes left. The flag is set before the dialog so the prompt
                            // appears at most once, and subscription status picks the dialog
                            // variant.
                            if (featuresConfig.isPostVotePromptEnabled() &&
                                    !viewModel.isPostVotePromptShown() &&
                                    !viewModel.haveUserVotes()
                            ) {
                                viewModel.setPostVotePromptShown(true)
                                viewModel.lockVoting()
                                if (SubscriptionManager.isSubscribed()) {
                                    showInfoDialog(InfoDialogs.promptForSubscriber())
                                } else {
                                    showInfoDialog(InfoDialogs.promptForNonSubscriber())
                                }
                            } else {
                                // Otherwise voting is locked only when no votes remain, and the
                                // success dialog is shown in both cases.
                                if (!viewModel.haveUserVotes()) viewModel.lockVoting()
                                showInfoDialog(InfoDialogs.voteSuccess())
                            }
                            refreshAdapter()
                        } else {
                            // On failure the selection is cleared without the paired cancel
                            // restore, and handleError then chooses the dialog.
                            resetSelection(false)
                            handleError(it.second)
                        }
                        // Reset to null so this result does not show its dialog again when the
                        // observer is delivered the value another time.
                        viewModel.voteResult().value = null
                    }
                },
        )

        viewModel.reloadEvent().observe(
                this,
                Observer<Boolean?> { mustReloadVotingModel ->
                    if (mustReloadVotingModel != null) {
                        // True asks for a fresh model. False means no votes remain, so a dialog is
                        // shown and voting is locked. Both branches then re-enable ads with the
                        // configured ad type.
                        if (mustReloadVotingModel) {
                            viewModel.reloadVotingModel()
                        } else {
                            showInfoDialog(InfoDialogs.noVotesLeft())
                            viewModel.lockVoting()
                        }
                        AdManager.setEnabled(featuresConfig.adType())
                        viewModel.reloadEvent().value = null
                    }
                },
        )

        viewModel.votingSuccess().observe(
                this,
                Observer { isVotingSuccess ->
                    if (isVotingSuccess != null) {
                        if (isVotingSuccess) {
                            resetSelection(false)
                            refreshAdapter()
                        } else {
                            // Connectivity decides the failure message: when online voting is
                            // locked with a no-votes dialog, and when offline a connection event
                            // is tracked before the connection dialog.
                            if (NetworkUtils.isConnected()) {
                                viewModel.lockVoting()
                                showInfoDialog(InfoDialogs.noVotesLeft())
                            } else {
                                reportNoConnection()
                                showInfoDialog(InfoDialogs.noConnection())
                            }
                        }
                        viewModel.votingSuccess().value = null
                    }
                },
        )

        viewModel.loading().observe(
                this,
                Observer<Boolean> {
                    // A null loading value counts as false and hides the progress bar.
                    setProgressVisible(it == true)
                },
        )
    }

    /**
     * Clicks are enabled first because showInfoDialog disabled them. A null action or an id not
     * listed here only re-enables clicks.
     */
    @SuppressLint("SwitchIntDef")
    override fun onInfoDialogAction(infoDialogAction: InfoDialogAction?) {
        adapter.setClicksEnabled(true)
        when (infoDialogAction?.actionId()) {
            4 -> {
                viewModel.openSubscription()
            }
            5 -> {
                // Id 5 rolls votes back, then resets with voteCanceled true, so a paired layout
                // restores its last shown pair instead of fully resetting.
                viewModel.rollbackVotes()
                refreshAdapter()
                resetSelection(true)
            }
            7 -> {
                // Ids 7 and 8 both track a VotingEvent, with true for 7 and false for 8. The event
                // is sent only when a model with a start date exists, and the date is converted
                // before it is sent.
                val model = VotingRepository.votingModelBehaviorSubject.value
                model?.startDate?.let {
                    Tracker.dispatch(
                            VotingEvent(
                                    true,
                                    getDateFromUTCToEuropeBerlin(it),
                                    viewModel.votingId()
                            )
                    )
                }
                // showStoreAd also posts the votes, so id 7 submits votes before it navigates to
                // the ads screen.
                showStoreAd()
                navigate(NavigationEvent(ActionType.ADS, DialogCategory.ADS))
            }
            71 -> {
                viewModel.reloadVotingModel()
            }
            8 -> {
                val model = VotingRepository.votingModelBehaviorSubject.value
                model?.startDate?.let {
                    Tracker.dispatch(
                            VotingEvent(
                                    false,
                                    getDateFromUTCToEuropeBerlin(it),
                                    viewModel.votingId()
                            )
                    )
                }
                activity?.onBackPressed()
            }
            6, 12 -> {
                activity?.onBackPressed()
            }
            13 -> {
                // The pending option was set to unselected in handleVoteClick, so updating it
                // shows the refused row as unselected again.
                pendingVote?.let { adapter.updateOption(it) }
            }
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        // requireView throws if this runs while the fragment has no view.
        ViewUtils.setVisible(visible, requireView().findViewById<ProgressBar>(ViewIds.votingProgress))
    }

    private fun observeVoteAllowed() {
        viewModel.voteAllowed().observe(
                this,
                Observer {
                    // Each emission goes to the adapter as it is, with no null check here.
                    adapter.setVoteAllowed(it)
                },
        )
    }

    private fun observeVotingModel() {
        viewModel.votingModel().observe(
                this,
                Observer {
                    if (it != null) {
                        // haveUserVotes() is read again for the check below instead of reusing the
                        // value passed to showVotingModel.
                        viewModel.onVotingModelShown()
                        showVotingModel(it, viewModel.haveUserVotes())
                        if (!viewModel.haveUserVotes()) {
                            // Posted to the list view with a 200 ms delay, so locking and the
                            // dialog run after the model has been drawn.
                            requireView().findViewById<RecyclerView>(ViewIds.rv_voting).postDelayed({
                                viewModel.lockVoting()
                                showInfoDialog(InfoDialogs.noVotesLeft())
                            }, 200)
                        }
                        viewModel.votingModel().value = null
                    }
                },
        )
        viewModel.noticeEvent().observe(
                this,
                Observer {
                    if (it != null) {
                        showInfoDialog(InfoDialogs.votingNotice())
                        viewModel.noticeEvent().value = null
                    }
                },
        )
    }

    private fun showVotingModel(votingModel: VotingModel?, haveUserVotes: Boolean) {
        // A null model is ignored. The title is replaced only when the model has one, so a missing
        // title keeps the text shown before.
        if (votingModel != null) {
            if (votingModel.isPairedVoting) {
                showPairedVoting(votingModel, haveUserVotes)
            } else {
                showListVoting(votingModel, haveUserVotes)
            }
            val title = votingModel.title
            if (title != null) {
                requireView().findViewById<AppCompatTextView>(ViewIds.votingTitle).text = title
            }
        }
    }

    private fun showStoreAd() {
        // A StoreAdTracker is added only when the configured ad type equals STORE_AD_TYPE, but
        // votes are posted in every case.
        if (AdType.STORE_AD_TYPE == featuresConfig.adType()) {
            AdManager.addTracker(StoreAdTracker())
        }
        viewModel.postVotes()
    }

    private fun showPairedVoting(votingModel: VotingModel, haveUserVotes: Boolean) {
        requireView().findViewById<LinearLayout>(ViewIds.pairedVotingContainer).visibility = View.VISIBLE
        // A missing question or section title becomes an empty string. Tapping a pair shows it
        // with scrollToLastPair set to true.
        requireView().findViewById<VotingPairedTopContainer>(ViewIds.pairedVotingTop).setContent(
                votingModel.question ?: "",
                votingModel.votingSectionsConfig?.sectionTitle ?: "",
                votingModel.numberOfPairsPossible(),
        ) { data -> showPair(data, true) }
        // The callback returns whether the vote was accepted. It uses the haveUserVotes value
        // captured when the model was drawn, so voteFor is not tried at all if no votes were left
        // then. The view model is updated only when voteFor accepted the option and nothing is
        // loading.
        requireView().findViewById<VotingPairedBottomContainer>(ViewIds.pairedVotingBottom).bind(
                votingModel
        ) { votingOption ->
            val votedForOption = haveUserVotes && requireView()
                    .findViewById<VotingPairedTopContainer>(ViewIds.pairedVotingTop).voteFor(votingOption)
            if (viewModel.loading().value != true && votedForOption) {
                handleOptionSelected(votingOption, false)
            }
            return@bind votedForOption
        }
    }

    private fun showListVoting(votingModel: VotingModel, haveUserVotes: Boolean) {
        requireView().findViewById<RecyclerView>(ViewIds.rv_voting).visibility = View.VISIBLE

        requireView().findViewById<RecyclerView>(ViewIds.rv_voting).apply {
            // A new LinearLayoutManager is set each time a model is drawn.
            layoutManager = LinearLayoutManager(this@VotingFragment.context)
            adapter = this@VotingFragment.adapter
        }
        // Both item callbacks are ignored while loading is true. A null navigation target is also
        // ignored.
        adapter.setItems(
                ListItemFactory.createItems(
                        votingModel,
                        haveUserVotes,
                        {
                            if (viewModel.loading().value != true) {
                                it?.let {
                                    navigate(it)
                                }
                            }
                        },
                        { item ->
                            if (viewModel.loading().value != true) {
                                handleVoteClick(item)
                            }
                        },
                ),
        )
    }

    /**
     * Handles three cases. With no votes left it locks and clears everything. With removeOption
     * set it unselects the option. Otherwise it selects the option and, once every couple is
     * voted, shows the completion dialog 100 ms later.
     */
    internal fun handleOptionSelected(votingOption: VotingOption, removeOption: Boolean) {
        if (!viewModel.haveUserVotes()) {
            showInfoDialog(InfoDialogs.noVotesLeft())
            viewModel.lockVoting()
            resetSelection(false)
            // Clearing selectedOptions after resetSelection drops the selection the deselect step used.
            viewModel.selectedOptions().value = null
        } else if (removeOption) {
            viewModel.unselectOption(votingOption, false)
        } else {
            viewModel.selectOption(votingOption, false)
            viewModel.run {
                // Inside with, this is the paired top container, so postDelayed runs on that view
                // and the view model is reached through the fragment label.
                with(requireView().findViewById<VotingPairedTopContainer>(ViewIds.pairedVotingTop)) {
                    if (allCouplesVoted()) {
                        postDelayed({
                            showInfoDialog(InfoDialogs.pairsComplete(this@VotingFragment.viewModel.voteCount()))
                        }, 100)
                    }
                }
            }
        }
    }

    /**
     * isSelected decides the direction: true tries to add a vote and false removes it. For
     * example, with maxVotes 3, the third accepted selection brings selectedCount to 3 and shows
     * confirmVotes with the plural flag true. With maxVotes 1 the flag is false.
     */
    private fun handleVoteClick(item: VotingOption) {
        if (item.isSelected) {
            if (!viewModel.haveUserVotes()) {
                showInfoDialog(InfoDialogs.noVotesLeft())
                viewModel.lockVoting()
                resetSelection(false)
                viewModel.selectedOptions().value = null
            } else {
                if (viewModel.addVote(item)) {
                    if (adapter.selectedCount() == viewModel.maxVotes() ||
                            viewModel.isVotingComplete()
                    ) {
                        showInfoDialog(InfoDialogs.confirmVotes(viewModel.voteCount(), viewModel.maxVotes() > 1))
                    }
                    refreshAdapter()
                } else {
                    // A refused vote is remembered, unselected and explained by a dialog, but the
                    // adapter is not refreshed here. Action id 13 later updates that single row.
                    pendingVote = item
                    item.isSelected = false
                    showInfoDialog(InfoDialogs.voteNotAllowed())
                }
            }
        } else {
            viewModel.removeVote(item)
            refreshAdapter()
        }
    }

    private fun deselectAll(votedOptions: HashMap<Long, VotingOption>) {
        // Keys are ignored. Each option is marked unselected and pushed to the adapter one at a
        // time.
        for ((_, value) in votedOptions) {
            value.isSelected = false
            adapter.updateOption(value)
        }
    }

    private fun handleError(error: Throwable?) {
        // A non-null error is logged. A null error sends a NoVotesErrorEvent instead.
        if (error != null) {
            Logger.error("VOTING Error", error)
        } else {
            reportError()
        }
        val noNetwork = !NetworkUtils.isConnected()
        // Votes are rolled back when the host is unknown or the device is offline. An
        // UnknownHostException while the device still reports a connection gets the general error
        // dialog.
        if (error is UnknownHostException || noNetwork) {
            viewModel.rollbackVotes()
            refreshAdapter()
            resetSelection(false)
        }
        if (noNetwork) {
            reportNoConnection()
            showInfoDialog(InfoDialogs.noConnection())
        } else {
            showInfoDialog(InfoDialogs.generalError())
        }
    }

    private fun refreshAdapter() {
        adapter.refreshItems()
    }

    private fun resetSelection(voteCanceled: Boolean = false) {
        // Does nothing when there is no selection. In paired mode a cancel keeps the view model
        // selection and restores the last pair. In list mode every option is deselected and
        // cleared, whatever voteCanceled is.
        val value = viewModel.selectedOptions().value
        if (value != null) {
            if (viewModel.isPaired()) {
                resetPairedVoting(voteCanceled)
                if (!voteCanceled) {
                    viewModel.clearSelection()
                }
            } else {
                deselectAll(value)
                viewModel.clearSelection()
            }
        }
    }

    private fun resetPairedVoting(votingCanceled: Boolean) {
        // On cancel with a last pair known, that pair is shown again without scrolling and the
        // full reset is skipped. Otherwise the top container is reset and the bottom shows all
        // options.
        if (votingCanceled) {
            val lastData = requireView()
                    .findViewById<VotingPairedTopContainer>(ViewIds.pairedVotingTop)
                    .lastVotingData
            if (lastData != null) {
                showPair(lastData, false)
                return
            }
        }
        requireView().findViewById<VotingPairedTopContainer>(ViewIds.pairedVotingTop).reset()
        requireView().findViewById<VotingPairedBottomContainer>(ViewIds.pairedVotingBottom).showAllOptions()
    }

    private fun showPair(data: VotingPair, scrollToLastPair: Boolean) {
        requireView().findViewById<VotingPairedBottomContainer>(ViewIds.pairedVotingBottom)
                .showSelectedOptions(data.firstOption(), data.secondOption())
        requireView().findViewById<VotingPairedTopContainer>(ViewIds.pairedVotingTop)
                .showCouple(
                        data,
                        scrollToLastPair,
                )

        // Each non-null option of the pair goes through handleOptionSelected with removeOption
        // true. That unselects it in the view model, or shows the no-votes path if none remain.
        data.firstOption()?.let {
            handleOptionSelected(it, true)
        }
        data.secondOption()?.let {
            handleOptionSelected(it, true)
        }
    }

    private fun currentNavigationEvent(): NavigationEvent {
        // When the navigation view model has no current event, a VOTING event is used as the
        // fallback.
        return navigationViewModel().currentEvent().value
                ?: NavigationEvent(
                        ActionType.VOTING,
                        DialogCategory.VOTING,
                )
    }

    private fun reportNoConnection() {
        // Tracks the secure device id together with the current navigation event.
        Tracker.dispatch(
                ConnectionErrorEvent(
                        DeviceUtils.getSecureId(),
                        currentNavigationEvent(),
                ),
        )
    }

    private fun reportError() {
        // Sent by handleError when the failure carries no Throwable.
        Tracker.dispatch(
                NoVotesErrorEvent(
                        DeviceUtils.getSecureId(),
                        currentNavigationEvent(),
                ),
        )
    }

    override fun showInfoDialog(infoDialog: InfoDialog) {
        // Clicks stay disabled while the dialog is up, until onInfoDialogAction enables them
        // again.
        adapter.setClicksEnabled(false)
        super.showInfoDialog(infoDialog)
    }

    companion object {
        /**
         * Takes no arguments, so it only constructs a plain fragment.
         */
        fun newInstance(): VotingFragment {
            return VotingFragment()
        }
    }
}
