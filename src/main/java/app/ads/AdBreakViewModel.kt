/*
 * Builds, for each part of an episode, an ordered list of ad placements and steps through it one
 * slot at a time. updateAdBreaks measures each part by the gap between consecutive timestamps,
 * chooses slots by that length and posts the map to adBreaks. nextAdSlot then reads that map and
 * keeps its cursor in currentPosition. Both LiveData values are shared state, so nextAdSlot finds
 * no slots until updateAdBreaks has posted some. No slots are built while adsEnabled is false or
 * the user is subscribed.
 */
package app.ads

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import app.advertising.Advertising.AdPlacement
import app.lifecycle.createLiveData
import app.resources.BaseViewModel
import rtl2.whitelabel.core.episode.data.EpisodePart
import subscription.SubscriptionManager
import java.util.concurrent.TimeUnit

open class AdBreakViewModel : BaseViewModel() {

    companion object

    var adsEnabled = true

    /**
     * Cursor into adBreaks. Its fields are var so that nextAdSlot can advance the index in place.
     */
    data class AdPositionIndex(var episodePartId: Int, var indexOfAdsPosition: Int)

    val adBreaks: MutableLiveData<HashMap<Int, List<AdPlacement>>> = createLiveData()
    val currentPosition: MutableLiveData<AdPositionIndex> = createLiveData()

    private fun adSlotsForDuration(durationInMs: Long?, isLastPart: Boolean): List<AdPlacement> {
        val durationInSec = TimeUnit.MILLISECONDS.toSeconds(durationInMs ?: 0)
        /**
         * Sorts by whole seconds. A null duration counts as 0 and gets no slots, and a negative
         * one falls to else. Example: 600000 ms is 600 s, which is the medium bucket.
         */
        val adSlots = when (durationInSec) {
            in 0..29L -> ArrayList()
            in 30L..479 -> this.adSlotsShort(isLastPart)
            in 480L..1799 -> this.adSlotsMedium(isLastPart)
            in 1800L..Long.MAX_VALUE -> this.adSlotsLong(isLastPart)
            else -> ArrayList()
        }
        return adSlots
    }

    private fun adSlotsShort(isLastPart: Boolean): List<AdPlacement> {
        val adSlots = ArrayList<AdPlacement>()
        adSlots.add(AdPlacement.PRE_ROLL)
        adSlots.add(AdPlacement.VIDEO)
        if (isLastPart) {
            adSlots.add(AdPlacement.POST_ROLL)
        }
        return adSlots
    }

    private fun adSlotsMedium(isLastPart: Boolean): List<AdPlacement> {
        val adSlots = ArrayList<AdPlacement>()
        adSlots.add(AdPlacement.PRE_ROLL)
        adSlots.add(AdPlacement.VIDEO)
        if (isLastPart) {
            adSlots.add(AdPlacement.POST_ROLL)
        }
        return adSlots
    }

    private fun adSlotsLong(isLastPart: Boolean): List<AdPlacement> {
        val adSlots = ArrayList<AdPlacement>()
        adSlots.add(AdPlacement.PRE_ROLL)
        adSlots.add(AdPlacement.VIDEO)
        if (isLastPart) {
            adSlots.add(AdPlacement.POST_ROLL)
        }
        return adSlots
    }

    /**
     * Iterates over the AdBreaks for the current position in current episode part and returns the next AdSlot
     * @return the next [AdPlacement], or null if there isn't any next AdPlacement
     */
    fun nextAdSlot(episodePartId: Int): AdPlacement? {
        var currentPosition = currentPosition.value
        var result: AdPlacement? = null
        // On the first call, the cursor starts at slot 0 of the given part.
        if (currentPosition == null) {
            currentPosition = AdPositionIndex(episodePartId, 0)
            this.currentPosition.value = currentPosition
            result = adBreaks.value?.get(episodePartId)?.getOrNull(0)
        } else {
            val adsForCurrentPosition = adBreaks.value?.get(episodePartId) ?: ArrayList()
            // Moving to another part resets the cursor to that part's first slot.
            if (currentPosition.episodePartId != episodePartId) {
                currentPosition = AdPositionIndex(episodePartId, 0)
            } else {
                // Stops at the end without advancing. With [PRE_ROLL, VIDEO] at index 1, lastIndex
                // 1 is below 2, so null is returned and the index stays 1.
                if (adsForCurrentPosition.lastIndex < currentPosition.indexOfAdsPosition + 1) {
                    return result
                }
                currentPosition.indexOfAdsPosition++
            }
            this.currentPosition.value = currentPosition
            result = adBreaks.value?.get(episodePartId)?.getOrNull(currentPosition.indexOfAdsPosition)
        }
        return result
    }

    @SuppressLint("UseSparseArrays")
    fun updateAdBreaks(wholeDuration: Long, episodeParts: List<EpisodePart>) {
        val lastIndex = episodeParts.lastIndex
        val result = HashMap<Int, List<AdPlacement>>()
        if (areAdsEnabled()) {
            // Map keys are positions in episodeParts. Each part's length is the gap to the next
            // timestamp. Only the last part uses wholeDuration and can get POST_ROLL. Example:
            // timestamps 0 and 600000 with wholeDuration 2400000 give 600 s and 1800 s.
            episodeParts.forEachIndexed { index, episodePart ->
                val adsPositionForSinglePart = ArrayList<AdPlacement>()
                if (lastIndex != index) {
                    val currentParts = episodePart.timestamp
                    val nextParts = episodeParts[index + 1].timestamp
                    adsPositionForSinglePart.addAll(adSlotsForDuration(nextParts - currentParts, false))
                } else {
                    adsPositionForSinglePart.addAll(adSlotsForDuration(wholeDuration - episodePart.timestamp, true))
                }
                result[index] = adsPositionForSinglePart
            }
        }
        // The map is posted even when ads are off, so an empty map replaces older breaks.
        adBreaks.value = result
    }

    private fun areAdsEnabled(): Boolean {
        return adsEnabled && !SubscriptionManager.isSubscribed()
    }

    protected fun adPartCountFor(durationInMs: Long): Int {
        val durationInSec = TimeUnit.MILLISECONDS.toSeconds(durationInMs)
        // 1800 s matches the first range and yields 1. Only longer durations yield 2.
        return when (durationInSec) {
            in 480L..1800 -> 1
            in 1800L..Long.MAX_VALUE -> 2
            else -> 0
        }
    }
}
