/*
 * Base for fragments that count down to an end time the subclass supplies. The subclass creates
 * the TimerController in onCreate, and the fragment releases it in onDestroy. startTimer reads the
 * time text, sets up the TimerView and starts the controller. The controller's remaining-time
 * LiveData then drives the view until it reaches zero. Reaching zero, or a text that is not a
 * valid date, runs finishTimer, which calls onCountdownEnd.
 */
package app.resources

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import display.ImageHelper
import logging.Logger
import rtl2.whitelabel.core.utils.DateUtils
import rtl2.whitelabel.utils.ImageLoader
import rtl2.whitelabel.view.component.TimerView
import timer.TimerController

abstract class BaseTimerFragment: BaseFragment() {

    /**
     * Null until onCreate runs, and stays null if the subclass returns no controller; every use is
     * null-safe, so the timer steps then do nothing.
     */
    private var timer: TimerController? = null

    /**
     * @return null to hide the timer, a valid time to start the countdown, everything else to finish
     * the timer instantly
     */
    protected abstract fun getTimeText(): String?

    protected abstract fun getTimerView(): TimerView?

    protected abstract fun onCountdownEnd()

    protected abstract fun createTimerController(): TimerController?

    override fun applyTheme() {
        super.applyTheme()

        // Skipped when the fragment has no view yet, which is why onViewCreated calls this once
        // the view exists.
        view?.let { ImageLoader.loadInto(it, ImageHelper.getInstance().backgroundImage()) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setToolbarItemsHidden(shouldHideToolbarItems = false)
        setBackButtonVisible(showBackButton = true)
        setAppLogoAsTitle(showAppLogoAsTitle = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        timer = createTimerController()
    }

    override fun onDestroy() {
        timer?.release()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyTheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // TIMER

    private fun finishTimer() {
        // Marks the controller finished, shows zero and then hands over to the subclass; used both
        // for the zero emission and for an invalid time text.
        timer?.setFinished(true)
        getTimerView()?.setRemainingTime(0)

        onCountdownEnd()
    }

    protected fun startTimer() {
        val timeString = getTimeText()

        val timerView = getTimerView()

        // Without both a view and a controller nothing happens, so a call before onCreate has no
        // effect.
        if (timerView != null && timer != null) {
            if (timeString == null) {
                timerView.visibility = View.GONE
            } else if (DateUtils.isValidDate(timeString)) {
                var millisRemaining = 0L

                try {
                    val endDate = DateUtils.parseDate(timeString)
                    val timerEnd = endDate.millis
                    val millisNow = System.currentTimeMillis()

                    // For example, an end time 90,000 ms after now gives 90,000; if parsing
                    // throws, the value stays 0.
                    millisRemaining = timerEnd - millisNow
                } catch (err: Throwable) {
                    Logger.error("Wrong time format: $timeString")
                }

                timerView.visibility = View.VISIBLE

                timerView.setRemainingTime(millisRemaining)

                with(timer?.remainingTime()) {
                    // Removes observers added by an earlier call so repeated startTimer calls do
                    // not stack them; null emissions are ignored below.
                    this?.removeObservers(this@BaseTimerFragment)
                    this?.observe(this@BaseTimerFragment, Observer { remainingTime: Long? ->
                        if (remainingTime != null) {
                            if (remainingTime == 0L) {
                                finishTimer()
                            } else {
                                getTimerView()?.setRemainingTime(remainingTime)
                            }
                        }
                    })
                }
                timer?.startCountdown(millisRemaining)
            } else {
                timerView.visibility = View.VISIBLE

                finishTimer()
            }
        }
    }
}
