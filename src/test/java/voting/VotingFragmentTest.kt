/*
 * Exercises the voting screen under Robolectric against the shared StandInBackend. Each test opens
 * VotingActivity and waits for the list to bind. It then clicks rows, picks pair options or
 * presses InfoDialog buttons, and checks what the view model, the adapter and the backend's vote
 * count report. setUp gives every test a fresh device id and collects tracking events through
 * Tracker.proxy. tearDown clears the proxy and any replaced data files. Since the backend answers
 * on other threads, each step ends in waitFor, which advances the main looper in small steps until
 * a condition holds.
 */
package voting

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.voting.video.VotingOptionItemData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.NoVotesErrorEvent
import app.analytics.events.TrackingEvent
import app.analytics.events.VotingEvent
import backend.StandInBackend
import de.rtl2apps.koeln50667.R
import dialogs.InfoDialog
import dialogs.InfoDialogs
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.core.voting.VotingRepository
import rtl2.whitelabel.voting.VotingActivity
import rtl2.whitelabel.voting.paired.VotingPairedTopContainer
import tracking.Tracker
import tracking.TrackingDispatcher
import viewmodel.MainViewModel

@RunWith(RobolectricTestRunner::class)
class VotingFragmentTest {

    /**
     * Thread-safe, because tracking events may be dispatched from threads other than the test's.
     */
    private val tracked = CopyOnWriteArrayList<TrackingEvent>()
    private val backend = StandInBackend.shared()
    /**
     * The unchanged voting file, from which tests build variants with String.replace and put them
     * into replacedFiles.
     */
    private val votingJson = File("stubs/backend/data/voting.json").readText()

    @Before
    fun setUp() {
        // Each test votes from a device of its own, which has the voting's six votes.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // A random ANDROID_ID per test keeps votes spent in one test from counting against
        // another, since the shared backend counts votes per device for the whole run.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
        PreferencesManager.consentShown = true
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { tracked.add(it) }
            }
        }
    }

    @After
    fun tearDown() {
        Tracker.proxy = null
        // The backend is shared, so a replaced voting.json would otherwise stay in effect for
        // later tests.
        backend.replacedFiles.clear()
    }

    /**
     * By default the screen counts as shown once the row at adapter position 3 is bound.
     */
    private fun open(shown: (VotingActivity) -> Boolean = { it.list().findViewHolderForAdapterPosition(3) != null }): VotingActivity =
        Robolectric.buildActivity(VotingActivity::class.java).setup().get().also { activity -> waitFor { shown(activity) } }

    private fun VotingActivity.list() = findViewById<RecyclerView>(R.id.rv_voting)

    private fun VotingActivity.fragment() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * With the fragment as owner, ViewModelProvider returns the VotingViewModel already scoped to
     * that fragment rather than a new one; the cast throws if the container holds another
     * fragment.
     */
    private fun VotingActivity.viewModel() = ViewModelProvider(fragment() as VotingFragment)[VotingViewModel::class.java]

    /** Rows: question, count, then the options Chico, Meike, Kevin and Jessica. */
    private fun VotingActivity.clickRow(position: Int) {
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // waitFor { true } returns after a single 50 ms looper step, which lets the work posted by
        // the click run.
        waitFor { true }
    }

    private fun VotingActivity.rowText(position: Int, id: Int) =
        list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun VotingActivity.pick(name: String) {
        // Searches the option views of both columns by name; first throws NoSuchElementException
        // if no VotingOptionView has that name.
        listOf(R.id.leftColumn, R.id.rightColumn).flatMap { findViewById<LinearLayout>(it).children.toList() }
            .first { (it as? VotingOptionView)?.votingOption?.name == name }.performClick()
        waitFor { true }
    }

    /**
     * Reads the backend's total through the app's repository, so it includes the votes of every
     * device on top of the initial count.
     */
    private fun countedVotes() = runBlocking { (VotingRepository.getVotingModel() as SuccessResponse).data!!.votesCount }

    /** Spends this device's votes, as if it had voted before. */
    private fun spendVotes(vararg votes: Int) = runBlocking {
        val model = (VotingRepository.getVotingModel() as SuccessResponse).data!!
        votes.forEach { VotingRepository.postVote(model, model.options!!.take(it)) }
    }

    /**
     * Only the latest dialog is considered, and only while it is showing; otherwise the result is
     * null.
     */
    private fun shownDialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /**
     * Dialogs are matched by their message text alone, so two InfoDialogs with the same message
     * can't be told apart.
     */
    private fun assertShown(dialog: InfoDialog) =
        waitFor { shownDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == dialog.message }

    private fun press(dialog: InfoDialog, actionId: Int) {
        assertShown(dialog)
        val buttons = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
        // The position of the action in dialog.actions chooses the button: first is positive,
        // second negative, third neutral. An actionId not among the actions gives index -1 and an
        // IndexOutOfBoundsException.
        shownDialog()!!.getButton(buttons[dialog.actions.indexOfFirst { it.actionId() == actionId }]).performClick()
        waitFor { true }
    }

    /** Runs the main looper, its clock included, until [condition] holds; the backend answers on other threads. */
    private fun waitFor(condition: () -> Boolean) {
        // At most 200 rounds of 50 ms looper time plus a 10 ms real sleep, so the wait is bounded
        // at about 10 s of simulated time and 2 s of real time before fail.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    @Test
    fun showsTheVotingsTitleOptionsAndCount() {
        val activity = open()
        assertEquals("Voting", activity.findViewById<TextView>(R.id.votingTitle).text.toString())
        assertEquals("Wer soll das Café übernehmen?", activity.rowText(0, R.id.tvVoteTitle))
        assertEquals("${VotingRepository.getVotesCount(42)!!.votesCount}", activity.rowText(1, R.id.tvVoteCount))
        assertEquals("Meike", activity.rowText(3, R.id.tvOptionName))
        val options = (activity.list().adapter as VotingAdapter).items.mapNotNull { (it.data as? VotingOptionItemData)?.votingOption?.name }
        assertEquals(listOf("Chico", "Meike", "Kevin", "Jessica"), options)
        assertTrue(activity.viewModel().haveUserVotes())
    }

    @Test
    fun aNegativeInitialCountShowsTheCountWithoutItsLabel() {
        // The backend's total clamps a negative initial count to zero; the row must still show the
        // count while tvVoteCountText is hidden.
        backend.replacedFiles["voting.json"] = votingJson.replace("\"initialVotingCount\": 100", "\"initialVotingCount\": -1")
        val activity = open()
        assertEquals("${VotingRepository.getVotesCount(42)!!.votesCount}", activity.rowText(1, R.id.tvVoteCount))
        assertEquals(View.GONE, activity.list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvVoteCountText).visibility)
    }

    @Test
    fun confirmedVotesArePostedCountedAndTracked() {
        val activity = open()
        val before = countedVotes()
        activity.clickRow(2)
        activity.clickRow(3)
        press(InfoDialogs.confirmVotes(2, true), 7)
        assertShown(InfoDialogs.voteSuccess())
        // four of the six votes are left, so voting stays open
        assertEquals(true, activity.viewModel().voteAllowed().value)
        assertEquals(before + 2, countedVotes())
        // The count on screen must follow the backend's new total.
        assertEquals("${before + 2}", activity.findViewById<TextView>(R.id.tvVoteCount).text.toString())
        waitFor { tracked.any { it is VotingEvent } }
    }

    @Test
    fun pairedVotingWalksThroughThePairsThenSubmits() {
        // With isPairedVoting switched on in the served file, the screen shows pairs, so open
        // waits for the paired container instead of a list row.
        backend.replacedFiles["voting.json"] = votingJson.replace("\"isPairedVoting\": false", "\"isPairedVoting\": true")
        val activity = open { it.findViewById<View>(R.id.pairedVotingContainer).isShown }
        val top = activity.findViewById<VotingPairedTopContainer>(R.id.pairedVotingTop)
        val before = countedVotes()
        activity.pick("Meike")
        activity.pick("Chico")
        // One finished pair is not enough; allCouplesVoted turns true only after the second pair
        // has a pick.
        assertFalse(top.allCouplesVoted())
        activity.pick("Jessica")
        activity.pick("Kevin")
        assertTrue(top.allCouplesVoted())
        press(InfoDialogs.pairsComplete(4), 7)
        // allCouplesVoted turning false again marks the submit as done before the count is
        // checked.
        waitFor { !top.allCouplesVoted() }
        assertEquals(before + 4, countedVotes())
    }

    @Test
    fun changingCompletePairsReopensTheLastPair() {
        backend.replacedFiles["voting.json"] = votingJson.replace("\"isPairedVoting\": false", "\"isPairedVoting\": true")
        val activity = open { it.findViewById<View>(R.id.pairedVotingContainer).isShown }
        val top = activity.findViewById<VotingPairedTopContainer>(R.id.pairedVotingTop)
        listOf("Meike", "Chico", "Jessica", "Kevin").forEach { activity.pick(it) }
        press(InfoDialogs.pairsComplete(4), 5)
        waitFor { !top.allCouplesVoted() }
        assertEquals(2, activity.viewModel().voteCount())
        activity.pick("Kevin")
        activity.pick("Jessica")
        assertShown(InfoDialogs.pairsComplete(4))
    }

    @Test
    fun withNoVotesLeftNothingIsPosted() {
        // All six of the device's votes are spent before the screen opens.
        spendVotes(4, 2)
        val activity = open()
        val before = countedVotes()
        assertShown(InfoDialogs.noVotesLeft())
        activity.clickRow(2)
        assertShown(InfoDialogs.noVotesLeft())
        assertEquals(before, countedVotes())
    }

    @Test
    fun aVotingThatIsNotRunningTakesNoVotes() {
        // The served end date is replaced by an earlier one, so the voting is no longer running.
        backend.replacedFiles["voting.json"] = votingJson.replace("2099-12-31 23:59:59", "2026-12-02 00:00:00")
        val activity = open()
        assertShown(InfoDialogs.votingNotice())
        activity.clickRow(2)
        assertShown(InfoDialogs.voteNotAllowed())
        assertEquals(0, activity.viewModel().voteCount())
    }

    @Test
    fun withoutConnectionTheVotesAreTakenBack() {
        val activity = open()
        val before = countedVotes()
        activity.clickRow(2)
        activity.clickRow(3)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // The port comes from the backend.url property, so the finally block restarts the shared
        // backend on the same port for later tests; a missing property throws here.
        val port = System.getProperty("backend.url")!!.substringAfterLast(':').toInt()
        backend.stop()
        try {
            press(InfoDialogs.confirmVotes(2, true), 7)
            assertShown(InfoDialogs.noConnection())
        } finally {
            backend.start(port)
        }
        // The backend counted nothing, the picked votes are dropped, and the device still has
        // votes.
        assertEquals(before, countedVotes())
        assertEquals(0, activity.viewModel().voteCount())
        assertTrue(activity.viewModel().haveUserVotes())
    }

    @Test
    fun aRefusedVoteShowsTheErrorAndIsTracked() {
        val activity = open()
        // Votes are spent only after the screen has opened, so the screen still offers voting but
        // the backend refuses the post because no votes are left.
        spendVotes(4, 2)
        val before = countedVotes()
        activity.clickRow(2)
        activity.clickRow(3)
        press(InfoDialogs.confirmVotes(2, true), 7)
        assertShown(InfoDialogs.generalError())
        waitFor { tracked.any { it is NoVotesErrorEvent } }
        assertEquals(before, countedVotes())
    }

    @Test
    fun afterTheLastVotesANonSubscriberIsOfferedTheSubscription() {
        // Four of six are spent, so the two confirmed here are the device's last.
        spendVotes(4)
        val activity = open()
        activity.clickRow(2)
        activity.clickRow(3)
        press(InfoDialogs.confirmVotes(2, true), 7)
        assertShown(InfoDialogs.promptForNonSubscriber())
        assertEquals(false, activity.viewModel().voteAllowed().value)
    }

    @Test
    fun theVotingActivityShowsTheVotingScreenThatMainViewModelOpens() {
        val activity = open()
        assertTrue(activity.fragment() is VotingFragment)
        // A fresh MainViewModel is wired to the activity's resolver; initVotingProcess must push
        // the voting screen onto the back stack once more, leaving a VotingFragment on top.
        MainViewModel().apply { setActionResolver(activity.getActionResolverLiveData()) }.initVotingProcess()
        waitFor { activity.supportFragmentManager.backStackEntryCount == 1 }
        assertTrue(activity.fragment() is VotingFragment)
    }

    @Test
    fun changingTheVotesClearsTheChoice() {
        val activity = open()
        val before = countedVotes()
        activity.clickRow(2)
        activity.clickRow(3)
        // Pressing the action with id 5 posts nothing: the view model and the adapter drop the
        // selection while the device keeps its votes.
        press(InfoDialogs.confirmVotes(2, true), 5)
        assertEquals(0, activity.viewModel().voteCount())
        assertEquals(0, (activity.list().adapter as VotingAdapter).selectedCount())
        assertTrue(activity.viewModel().haveUserVotes())
        assertEquals(before, countedVotes())
    }
}
