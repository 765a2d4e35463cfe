/*
 * Runs one swipe vote. load picks between the open cards and the results, using the answers kept
 * in histories and the item's closing date. answerSwipe stores each answer and posts it, every
 * post waiting for the one before. swiperEnded waits for the posts started so far, fetches the
 * counts, merges them into copies of the options, hangs a summary of the hottest and least hot
 * card on the feed item and tells the feeds. The countdown ends through setFinished, which also
 * triggers swiperEnded.
 */
package app.swiper

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resources.BaseViewModel
import com.yuyakaido.android.cardstackview.SwipeDirection
import de.rtl2apps.koeln50667.R
import feed.updates.FeedItemUpdater
import helpers.ResourceUtils
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.createService
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Swiper
import rtl2.whitelabel.core.feed.data.innernewsitem.SwiperOption
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.swiper.SwiperDataItem
import rtl2.whitelabel.core.swiper.SwiperDataSource
import rtl2.whitelabel.core.swiper.db.SwiperHistoryModel
import rtl2.whitelabel.core.utils.DateUtils
import rtl2.whitelabel.core.utils.launchWithTryCatch
import rtl2.whitelabel.core.utils.mapToGenericResponse
import timer.TimerController

/**
 * The swipe vote of a feed item: its cards until each is answered or the time is over, then the
 * backend's results. Each answer is posted and kept in the item's history. It is also the
 * screen's countdown.
 */
class SwiperViewModel : BaseViewModel(), TimerController {

    /**
     * With timeEnded true, options is null; otherwise it holds the cards still to answer.
     */
    data class OptionsState(val timeEnded: Boolean, val options: List<SwiperOption>?)

    /**
     * userResponse carries the HOT or NOT value of SwiperHistoryModel.SwiperResult.
     */
    data class SwipeRequest(val feedItemId: String?, val candidateId: Int, val userResponse: Int)

    /** The counts of one swiper item's cards. */
    data class SwipeResults(val feedItemId: String?, val options: List<SwiperOption>?)

    /**
     * swiperEnded passes a single item id to getSwipes and keeps only the entry whose feedItemId
     * matches it.
     */
    interface Endpoints {
        @POST(APIConstants.postSwiperEndpoint)
        fun postSwipe(@Body request: SwipeRequest): Call<SwipeResults>

        @GET(APIConstants.getSwiperEndpoint)
        fun getSwipes(@Path("ids") ids: String): Call<List<SwipeResults>>
    }

    private val optionsState = MutableLiveData<OptionsState>()
    private val swiperState = MutableLiveData<Swiper?>()
    private val remainingTime = MutableLiveData<Long>()
    private var countdown: CountDownTimer? = null
    /**
     * Guards setFinished so the results are fetched once per change to true.
     */
    private var finished = false
    /**
     * Set by load; history and setFinished read it, so before load they find nothing.
     */
    private var item: FeedDataItem? = null
    // The posts run one after the other, and the results are read after the last of them.
    private var posting: Job? = null

    fun optionsState(): LiveData<OptionsState> = optionsState

    fun swiperState(): LiveData<Swiper?> = swiperState

    /** Shows the cards not yet answered; with none left, or the time over, the results. */
    fun load(item: FeedDataItem) {
        this.item = item
        // Ids of the cards already answered; empty when this item has no history in this run.
        val answered = history()?.candidatesList.orEmpty().map { it.candidateId }
        val open = item.swiper?.data?.options?.filter { it.id !in answered }
        // A missing or invalid closing date never ends the vote; a valid one ends it once it lies
        // in the past.
        val timeEnded = item.swiper?.openUntil?.date?.takeIf { DateUtils.isValidDate(it) }?.let { DateUtils.parseDate(it).isBeforeNow } == true
        // Example: options 1, 2 and 3 with 1 and 2 answered leave card 3 open. Results without any
        // cards state need some answers and no open card, so an item with no options and no
        // answers still gets the cards state.
        when {
            timeEnded -> {
                emitLD(optionsState, OptionsState(true, null), false)
                swiperEnded(item)
            }
            answered.isNotEmpty() && open.isNullOrEmpty() -> swiperEnded(item)
            else -> emitLD(optionsState, OptionsState(false, open), false)
        }
    }

    /**
     * Null before load, or while no answer to the item is stored.
     */
    fun history(): SwiperHistoryModel? = item?.itemStringId?.let { histories[it] }

    /** Records the answer to card [id], a swipe to the right being hot, and posts it. */
    fun answerSwipe(id: Int, direction: SwipeDirection, item: FeedDataItem) {
        // Only a right swipe is hot; every other direction counts as not.
        val result = if (direction == SwipeDirection.Right) SwiperHistoryModel.SwiperResult.HOT else SwiperHistoryModel.SwiperResult.NOT
        val key = item.itemStringId.orEmpty()
        // The history is written before the post, so load skips this card even when the post
        // fails.
        histories[key] = SwiperHistoryModel(key, histories[key]?.candidatesList.orEmpty() + SwiperHistoryModel.Candidate(id, result))
        // The previous job is captured before posting is replaced, so each post starts only after
        // the one before has ended; the response is not read.
        val previous = posting
        posting = launchWithTryCatch {
            previous?.join()
            endpoints.postSwipe(SwipeRequest(item.itemStringId, id, result)).mapToGenericResponse()
        }
    }

    /**
     * Reads the results once the answers are posted: they replace the cards, and the feeds show
     * them as the item's answer.
     */
    fun swiperEnded(item: FeedDataItem) {
        // Only posts started before this call are awaited, so the counts include those answers.
        val previous = posting
        launchWithTryCatch {
            previous?.join()
            val response = endpoints.getSwipes(item.itemStringId.orEmpty()).mapToGenericResponse()
            // A failed response or no matching entry leaves counts empty, so every option gets
            // null counts and the cards show no figures.
            val counts = (response as? SuccessResponse)?.data?.firstOrNull { it.feedItemId == item.itemStringId }?.options.orEmpty()
            // Without a swiper nothing is updated or emitted.
            val swiper = item.swiper ?: return@launchWithTryCatch
            val options = swiper.data?.options?.map { option ->
                val count = counts.firstOrNull { it.id == option.id }
                // Options missing from the counts get null counts.
                option.copy(hotCount = count?.hotCount, notCount = count?.notCount)
            }
            val result = swiper.copy(data = Swiper.Data(options))
            // The shared feed item is changed in place before the feeds are told, so they read the
            // new answer.
            item.userResponseAction = UserResponseAction(dataSource(result))
            FeedItemUpdater.onFeedItemUpdated(item)
            emitLD(swiperState, result)
        }
    }

    /** The card voted hottest and the one voted least, each with its share of its answer. */
    private fun dataSource(swiper: Swiper): SwiperDataSource? {
        // Cards without any votes are left out; when none remain, the summary is null.
        val options = swiper.data?.options.orEmpty().filter { (it.hotCount ?: 0) + (it.notCount ?: 0) > 0 }
        // Example: A with 8 hot and 2 not (80) and B with 3 and 7 (30) give A at 80 with
        // answerRight and B at 70 with answerLeft. A single voted card is both; ties go to the
        // first card.
        val hot = options.maxByOrNull { hotPercent(it) } ?: return null
        val notHot = options.minByOrNull { hotPercent(it) } ?: return null
        return SwiperDataSource(
            SwiperDataItem(hot.image, ResourceUtils.getString(R.string.swiper_result_format, hot.text, hotPercent(hot), swiper.answerRight)),
            SwiperDataItem(notHot.image, ResourceUtils.getString(R.string.swiper_result_format, notHot.text, 100 - hotPercent(notHot), swiper.answerLeft))
        )
    }

    override fun remainingTime(): LiveData<Long> = remainingTime

    override fun startCountdown(millis: Long) {
        countdown?.cancel()
        // A running timer is cancelled so only one ticks; ticks come each second in milliseconds,
        // and a negative duration finishes at once.
        countdown = object : CountDownTimer(millis.coerceAtLeast(0), 1000) {
            override fun onTick(millisUntilFinished: Long) = remainingTime.setValue(millisUntilFinished)

            override fun onFinish() = setFinished(true)
        }.start()
    }

    /** Once finished, the countdown stops at 0 and the results are read. */
    override fun setFinished(finished: Boolean) {
        if (finished == this.finished) return
        this.finished = finished
        // Setting false only clears the flag and leaves the timer alone.
        if (finished) {
            countdown?.cancel()
            // CountDownTimer does not tick at 0, so the end sets 0 itself.
            remainingTime.value = 0
            // Without a loaded item nothing is fetched.
            item?.let { swiperEnded(it) }
        }
    }

    override fun release() {
        // Only the timer stops; posts and result fetches in flight go on.
        countdown?.cancel()
    }

    companion object {
        /**
         * Built on first use and shared by all instances.
         */
        private val endpoints: Endpoints by lazy { createService(Endpoints::class.java, APIConstants.socialServicesBaseUrl) }

        /** The answers given in this run of the app, by feed item. */
        private val histories = HashMap<String, SwiperHistoryModel>()

        /** The share of right swipes, in percent. */
        fun hotPercent(option: SwiperOption): Int {
            // Integer division rounds down: 2 hot and 1 not give 66. No votes give 0, so the other
            // answer shows 100.
            val total = (option.hotCount ?: 0) + (option.notCount ?: 0)
            return if (total == 0) 0 else (option.hotCount ?: 0) * 100 / total
        }
    }
}
