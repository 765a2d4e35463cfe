/*
 * Drives an episode's playback as one shared state machine: callers pass request states to
 * setState, whose handlers decide whether to emit an ad, a part, idle or the episode's end. Each
 * emitted state goes through notifyState, which posts it to stateLiveData, sets adInProgress on an
 * AdState and clears it on a PlayEpisodeState. While that flag is up, restart and next-part
 * requests are ignored and an end of part only resets the view model; ReplayState clears it. What
 * comes next depends on the view model's part index and adPlacementFor, plus pendingPartIndex and
 * endOfEpisodeFlag kept between calls.
 */
package app.playback.state

import androidx.lifecycle.MutableLiveData
import subscription.SubscriptionManager
import tracking.Tracker
import kotlin.math.max
import app.analytics.events.VideoSeenEvent
import helpers.ResourceUtils
import rtl2.whitelabel.core.R
import s.AdPlacements.AdPlacement
import s0.SessionHelper
import t3.LiveDataFactory
import logging.Logger

object PlayingStateMachine {
    /**
     * Part to play once the current ad ends; checkAndPlayNextPosition prefers it over the view
     * model's partIndex.
     */
    private var pendingPartIndex: Int? = null
    private var requestedState: PlayerState? = null
    /**
     * Keeps an end-of-part request alive until a position check finds no placement, then triggers
     * playNextAd and is reset to null.
     */
    private var endOfEpisodeFlag: Boolean? = null
    var episodeId :Long? = null

    var currentPartIndex: Int = 0
        private set

    var active: Boolean = false

    var suspended: Boolean = false

    private var currentState: PlayerState? = AdState(AdPlacement.PRE_ROLL)
    val stateLiveData: MutableLiveData<PlayerState> = LiveDataFactory.create()
    /**
     * Whether a part counts as played in VideoSeenEvent: true for user-selected parts, false after
     * the previous part ended; part 0 always counts as played.
     */
    val partPlayedMap = mutableMapOf<Int, Boolean>()
    var adInProgress :Boolean = false
        private set

    private fun playAd(adPosition: AdPlacement) {
        notifyState(AdState(adPosition))
    }

    /**
     * After an end-of-part or replay request, ends the episode once the ad position reaches the
     * last of all ad breaks counted together, else restarts at part 0. Example: breaks of 2 and 3
     * ads give total 5, so position 4 ends it; with no breaks, position 0 does.
     */
    private fun playClip(playbackViewModel: PlayerViewModel) {

        if(requestedState is EndOfPartState || requestedState is ReplayState) {
            Logger.log("PlayingStateMachine -> PlayCLIP")

            val adBreaks = playbackViewModel.adBreaks.value
            val position = playbackViewModel.adPositionIndex.value?.right ?:0
            var total = 0
            if(adBreaks!= null){
                for (list in adBreaks.values){
                    total += list.size
                }
            }
            if(position == max(0,total-1)){
                notifyState(EpisodeEndedState())
            }else{
                playPart(0, playbackViewModel)
            }

        } else playPart(0, playbackViewModel)

    }

    private fun resetViewModel(playbackViewModel: PlayerViewModel) {
        playbackViewModel.reset()
    }

    private fun notifyIdle() {
        notifyState(IdleState())
    }

    /**
     * notify state except when an ad is playing
     */
    private fun notifyStateUnlessAdPlaying(state: PlayerState) {
        if (!adInProgress) notifyState(state)
    }

    /**
     * Looks one part ahead: an existing next part with a non-VIDEO placement becomes pending and
     * its ad plays; past the last part, playNextPart runs instead. Example: parts 0..2 at index 2
     * give 3 > 2.
     */
    private fun playNextAd(playbackViewModel: PlayerViewModel) {
        val maxPart = playbackViewModel.partUris.value?.lastIndex ?: 0
        val partIndex = (playbackViewModel.partIndex.value ?: 0) + 1
        if (partIndex <= maxPart) {
            val adPlacement = playbackViewModel.adPlacementFor(partIndex)

            if (adPlacement != null && adPlacement != AdPlacement.VIDEO) {
                pendingPartIndex = partIndex
                playAd(adPlacement)
            }
        } else playNextPart(playbackViewModel)
    }

     /**
      * Subscribed users, or canPlay false, go to playClip; otherwise the current partIndex plays
      * if it is below the last index, and the episode ends on the last part or with no part list.
      */
     private fun playNextPart(playbackViewModel: PlayerViewModel) {
        if (playbackViewModel.canPlay.value == false || SubscriptionManager.isSubscribed())
            playClip(playbackViewModel)
        else {
            val maxPart: Int = playbackViewModel.partUris.value?.lastIndex ?: 0
            val partIndex: Int = playbackViewModel.partIndex.value ?: 0
            if (partIndex < maxPart) {
                currentPartIndex = partIndex
                playPart(partIndex , playbackViewModel)
            } else
                notifyState(EpisodeEndedState())
        }
    }

    /**
     * Targets pendingPartIndex, else the view model's partIndex. No placement moves on, through
     * playNextAd after an end of part or playNextPart otherwise; VIDEO plays the pending part if
     * one is set; any other placement plays that ad. A forced position becomes pending and is
     * marked played.
     */
    private fun checkAndPlayNextPosition(playbackViewModel: PlayerViewModel, isEndOfEpisodePart :Boolean = false, forcedPartPosition :Int? = null) {

        if(forcedPartPosition != null){
            pendingPartIndex = forcedPartPosition
            partPlayedMap[forcedPartPosition] = true
        }
        if (isEndOfEpisodePart) endOfEpisodeFlag = true
        val pendingPosition = pendingPartIndex ?: (playbackViewModel.partIndex.value ?: 0)
        currentPartIndex = pendingPosition
        val adPlacement = playbackViewModel.adPlacementFor(pendingPosition)
        Logger.log("PlayingStateMachine: checkAndPLayNextPosition: $adPlacement partIndex=$pendingPosition isEndOfEpisodePart= $isEndOfEpisodePart")
        when {
            adPlacement == null -> {
                if (isEndOfEpisodePart || endOfEpisodeFlag == true) {
                    playNextAd(playbackViewModel)
                    endOfEpisodeFlag = null
                }else playNextPart(playbackViewModel)
            }
            adPlacement== AdPlacement.VIDEO -> {
                if(pendingPartIndex != null) playPart(pendingPartIndex ?: 0, playbackViewModel)
                else playNextPart(playbackViewModel)
            }
            else -> {
                // every placement other than the video itself is an ad
                playAd(adPlacement)
            }
        }
    }

    /**
     * The flag goes up first, so until a part is emitted or ReplayState arrives, restart,
     * next-part and end-of-part advancing are ignored.
     */
    private fun startPlaying(playbackViewModel: PlayerViewModel) {
        adInProgress = true

        checkAndPlayNextPosition(playbackViewModel)
    }

    /**
     * Reports a VideoSeenEvent before emitting the part; episodeId falls back to 0.
     */
    private fun playPart(partIndex: Int, playbackViewModel: PlayerViewModel) {
        val played = partPlayedMap[partIndex] == true || partIndex == 0
        currentPartIndex = partIndex
        val video = playbackViewModel.currentVideo
        Tracker.dispatch(VideoSeenEvent(ResourceUtils.getString(R.string.app_name), video, partIndex, episodeId ?: 0L, played, SessionHelper.sessionId, video?.isEpisode ?: false))
        notifyState(PlayEpisodeState(partIndex))
    }


    private fun notifyState(state: PlayerState) {
        if(state is AdState) adInProgress = true
        if (state !is SilentState) Logger.log("PlayingStateMachine -> notifyingState: $state")
        if(state is PlayEpisodeState) adInProgress = false
        Logger.log("PlayingStateMachine -> notifyState: $state")
        stateLiveData.postValue(state)
        currentState = state
    }

    /**
     * requestedState is stored first because playClip reads it; AdState, IdleState and
     * EpisodeEndedState have no branch here and are only recorded.
     */
    fun setState(state: PlayerState, playbackViewModel: PlayerViewModel) {
        if (state !is SilentState) Logger.log("PlayingStateMachine: setState $state")
        requestedState = state
        when {
            state is ResetState -> startPlaying(playbackViewModel)

            state is AdPlayingState -> {
                adInProgress = true

            }
            state is ReplayState -> handleReplay(playbackViewModel)
            state is PlayEpisodeState -> notifyStateUnlessAdPlaying(state)
            state is SilentState -> notifyState(state)
            state is EndOfPartState -> handleEndOfPart(playbackViewModel)
            state is PlayNextPartState -> handlePlayNextPartState(state, playbackViewModel)
            state is RestartState -> handleRestart(playbackViewModel)
            state is MidRollRequestState -> startMidRoll(playbackViewModel)
        }
    }

    private fun startMidRoll(playbackViewModel: PlayerViewModel) {
        playbackViewModel.replayRequested.value = true
        playAd(AdPlacement.MID_ROLL)
    }

    /**
     * Re-enters setState as a user switch to the current part, which marks that part played and
     * nulls adPositionIndex.
     */
    private fun handleRestart(playbackViewModel: PlayerViewModel) {
        if (!adInProgress){
            pendingPartIndex = null
            val currentPartIndex = playbackViewModel.partIndex.value ?: 0
            setState(PlayNextPartState(currentPartIndex, true), playbackViewModel)
        }
    }

    /**
     * A replay request, as set by startMidRoll, is consumed here and yields IdleState instead of
     * advancing.
     */
    private fun handleReplay(playbackViewModel: PlayerViewModel) {
        adInProgress = false
        if (playbackViewModel.replayRequested.value==true) {
            playbackViewModel.replayRequested.value = false
            notifyIdle()
        } else checkAndPlayNextPosition(playbackViewModel)
    }

    private fun handlePlayNextPartState(playNextPartState: PlayNextPartState, playbackViewModel: PlayerViewModel) {
        if (!adInProgress){
            if (playNextPartState.userSwitched) {
                playbackViewModel.adPositionIndex.value = null
                checkAndPlayNextPosition(playbackViewModel, forcedPartPosition = playNextPartState.selectedPartIndex)
            } else
                checkAndPlayNextPosition(playbackViewModel)
        }
    }

    /**
     * Example: partIndex 1 with 3 episodeParts marks part 2 unplayed; on the last part nothing is
     * marked. The reset runs even while an ad plays.
     */
    private fun handleEndOfPart(playbackViewModel: PlayerViewModel) {
        //reset
        resetViewModel(playbackViewModel)
        val nextPosition = (playbackViewModel.partIndex.value ?: 0) + 1
        if (nextPosition < (playbackViewModel.episodeParts.value?.size ?: 0))
            partPlayedMap[nextPosition] = false
        if (!adInProgress){
            pendingPartIndex = null
            checkAndPlayNextPosition(playbackViewModel, isEndOfEpisodePart = true)
        }

    }

    /**
     * Uses value rather than postValue, so it must be called on the main thread.
     */
    fun clear(){
        Logger.log("PlayingStateMachine: CLEAR ALL")
        currentState = AdState(AdPlacement.PRE_ROLL)
        adInProgress = false
        stateLiveData.value = null
        pendingPartIndex = null
        endOfEpisodeFlag = null
        episodeId = null
        currentPartIndex = 0
        partPlayedMap.clear()
        active = false
        suspended = false
    }
}
