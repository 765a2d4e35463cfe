/*
 * Fed with the main view's visibility and window focus changes plus the observing and
 * parent-resumed flags, and publishes the outcome through visibilityStateObs.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import dev.ixbelio.utils.observable.IObservable

/**
 * Watches whether the ad view is on screen while observation is requested.
 */
interface IVisibilityObserver {
    val visibilityStateObs: IObservable<VisibilityObserverState>
    var isVisible: Boolean
    var observingRequested: Boolean
    var parentResumed: Boolean

    fun onMainViewChangedVisibility(visibility: Int)

    fun onMainViewChangedWindowFocus(hasWindowFocus: Boolean)
}
