/*
 * The interface that a timer view uses to observe the time left, start a countdown, mark it
 * finished and release it.
 */
package timer

import androidx.lifecycle.LiveData

/** A countdown that a screen's timer view follows. */
interface TimerController {

    /** The time left in ms, about once a second; 0 once the countdown has ended. */
    fun remainingTime(): LiveData<Long>

    /** Counts [millis] down; none or less ends at once. */
    fun startCountdown(millis: Long)

    fun setFinished(finished: Boolean)

    fun release()
}
