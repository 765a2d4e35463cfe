/*
 * Plays a Google rewarded video ad and reports its progress to the play-state and whole-ad-played
 * subjects of AdTrackerBase. loadRewardedAd must run first: it stores the activity, takes the
 * rewarded ad instance and starts loading with the shared request. The ad is shown by tryShowAd,
 * which runs both when the host requests an ad and when loading finishes, so whichever of the two
 * comes last starts playback. Listener callbacks turn SDK events into AdActions, and an end or
 * unavailable state tears the instance down through onDestroy, which also runs on the lifecycle's
 * destroy event.
 */
package rtl2.whitelabel.ads.trackers

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import rtl2.whitelabel.ads.AdActions
import rtl2.whitelabel.ads.position.Position
import rtl2.whitelabel.configs.AdType
import rtl2.whitelabel.utils.logging.ErrorLogger

class GoogleAdTracker : AdTrackerBase(), LifecycleObserver {

    companion object {

        /**
         * One request object, built once and reused by every instance for every load.
         */
        private val adRequest = PublisherAdRequest.Builder().build()
    }

    /**
     * Held between loadRewardedAd and onDestroy; the SDK pause, resume and destroy calls take it,
     * and pause and resume do nothing while it is null.
     */
    private var activity: Activity? = null
    /**
     * Becomes true when tryShowAd shows the ad and otherwise only changes through setAdPlaying, so
     * it gates pause and resume and blocks a second show.
     */
    private var adPlaying = false

    private val listener: RewardedVideoAdListener
    private var rewardedVideoAd: RewardedVideoAd? = null

    // Set once the ad has loaded; showing also requires isLoaded and no ad playing.
    private var adLoaded = false

    init {
        // Every callback logs its event; only some of them forward it to the subjects.
        listener = object : RewardedVideoAdListener {

            override fun onRewardedVideoAdLeftApplication() {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardedVideoAdLeftApplication")
            }

            override fun onRewardedVideoAdClosed() {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardedVideoAdClosed")

                // The value is read before END_PLAYING is dispatched, because that dispatch runs
                // onDestroy; if it is null or false, the close is reported as an incomplete view.
                val wholeAdPlayed = wholeAdPlayedSubject?.B0()
                dispatchPlayState(AdActions.END_PLAYING)
                if (wholeAdPlayed == null || !wholeAdPlayed) {
                    dispatchWholeAdPlayed(false)
                }
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardedVideoAdFailedToLoad $errorCode")

                // A failed load reports the ad as unavailable and also as fully played; the
                // unavailable dispatch also destroys the instance.
                dispatchPlayState(AdActions.AD_NOT_AVAILABLE)
                dispatchWholeAdPlayed(true)
            }

            override fun onRewarded(reward: RewardItem?) {
                ErrorLogger.log("GOOGLE ADS REWARD onRewarded $reward")

                dispatchWholeAdPlayed(true)
            }

            override fun onRewardedVideoAdLoaded() {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardedVideoAdLoaded")

                // Marks the load done and tries to show at once, for the case where onAdRequested
                // came earlier and found nothing loaded.
                adLoaded = true
                tryShowAd()
            }

            override fun onRewardedVideoAdOpened() {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardedVideoAdOpened")
            }

            override fun onRewardedVideoCompleted() {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardCVideoComplete")

                // Whole-ad-played is sent before END_PLAYING, so the value is set before the end
                // state triggers onDestroy.
                dispatchWholeAdPlayed(true)
                dispatchPlayState(AdActions.END_PLAYING)
            }

            override fun onRewardedVideoStarted() {
                ErrorLogger.log("GOOGLE ADS REWARD onRewardedVideoStarted")
                dispatchPlayState(AdActions.START_PLAYING)
            }
        }
    }

    private fun tryShowAd() {
        ErrorLogger.trace("GOOGLE ADS Check if can play: ${rewardedVideoAd?.isLoaded} $adLoaded $adPlaying")
        // All three must hold: the SDK reports the ad loaded, the load callback has run, and no ad
        // is playing. Example: onAdRequested before loading ends finds adLoaded false and does
        // nothing; the later load callback then shows the ad.
        if (rewardedVideoAd?.isLoaded == true && adLoaded && !adPlaying) {
            rewardedVideoAd?.show()
            adPlaying = true
        }
    }

    private fun dispatchWholeAdPlayed(wholeAdPlayed: Boolean) {

        wholeAdPlayedSubject?.b(wholeAdPlayed)
    }

    private fun dispatchPlayState(adPlayState: AdActions) {

        playStateSubject?.b(adPlayState)
        // Both terminal states release the SDK instance, after subscribers have been notified.
        if (adPlayState == AdActions.END_PLAYING || adPlayState == AdActions.AD_NOT_AVAILABLE) {
            onDestroy()
        }
    }

    /**
     * The arguments are unused; a request only triggers a show attempt.
     */
    override fun onAdRequested(adPosition: Position, partDurationInSec: Long, partIndex: Int) {
        tryShowAd()
    }

    override val adType: AdType
        get() = AdType.GOOGLE_AD_TYPE

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        ErrorLogger.log("GOOGLE ADS destroying...")
        // destroy receives the stored activity, so it has to run before activity is cleared below.
        rewardedVideoAd?.destroy(activity)
        rewardedVideoAd?.setRewardedVideoAdListener(null)
        activity = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Pausing only applies while an ad is shown and an activity is held for the SDK call.
        if (activity == null || isAdPlaying().not()) {
            return
        }

        rewardedVideoAd?.pause(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (activity == null || isAdPlaying().not()) {
            return
        }

        rewardedVideoAd?.resume(activity)
    }

    fun loadRewardedAd(context: Activity) {
        activity = context

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)

        // The listener is set before loading starts, so the load result reaches it.
        rewardedVideoAd?.rewardedVideoAdListener = listener
        rewardedVideoAd?.loadAd(
                "YOUR_AD_UNIT_ID",
                GoogleAdTracker.adRequest
        )
    }

    fun isAdPlaying(): Boolean {
        return adPlaying
    }

    fun setAdPlaying(adPlaying: Boolean) {
        this.adPlaying = adPlaying
    }
}
