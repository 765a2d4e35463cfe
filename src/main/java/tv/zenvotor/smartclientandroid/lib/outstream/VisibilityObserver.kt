/*
 * Tracks whether an injected view is shown on screen enough to count as visible, and publishes
 * INACTIVE, VISIBLE or INVISIBLE through an observable. Callers set observingRequested and
 * parentResumed, and forward the main view's visibility and window-focus events. Each such change
 * recomputes whether polling should run and whether the view is visible right now. While polling
 * runs, an interval executor repeats both checks on the main coroutine scope. Stopping polling
 * forces isVisible to false, and release switches every input off.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import android.graphics.Rect
import android.view.View
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.utils.Constants
import tv.zenvotor.smartclientandroid.lib.utils.IntervalExecutor

internal class VisibilityObserver(
    koinDi: IKoinDi,
) : IVisibilityObserver,
    IKoinDi by koinDi,
    Releasable {

    private val scope: MainCoroutineScope by inject()

    /**
     * Each tick runs both checks. The observing property below turns this executor on and off
     * through its active flag.
     */
    private val executor = IntervalExecutor(
        interval = Constants.VISIBILITY_OBSERVER_CHECK_INTERVAL,
        scope = scope,
        executeAtLeastOneTimeAfterStop = true,
        callback = {
            checkObserving()
            checkVisibility()
        }
    )

    private val viewToObserve: View by inject()

    override val visibilityStateObs: IObservable<VisibilityObserverState> =
        Observable(VisibilityObserverState.INACTIVE)
    private var visibilityState by visibilityStateObs

    override var isVisible: Boolean by OnChanged(true) { newValue ->
        applyVisibilityState(newValue)
    }

    private var mainViewIsVisible: Boolean by OnChanged(true) {
        Log.d("mainViewIsVisible changes to $it #${hashCode()}")
        checkObserving()
        checkVisibility()
    }
    private var mainViewHasWindowFocus: Boolean by OnChanged(true) {
        Log.d("mainViewHasWindowFocus changes to $it #${hashCode()}")
        checkObserving()
        checkVisibility()
    }

    private val observingRequestedMutex = Mutex()
    /**
     * The state update runs in a coroutine under a mutex, so it happens after the setter returns.
     * Both checks run first, so the state is computed from a fresh isVisible.
     */
    override var observingRequested: Boolean by OnChanged(false) { newValue ->
        scope.launchEx(mutex = observingRequestedMutex) {
            Log.i("observingRequested changes to $newValue")
            checkObserving()
            checkVisibility()
            visibilityState = if (newValue) {
                if (isVisible) {
                    VisibilityObserverState.VISIBLE
                } else {
                    VisibilityObserverState.INVISIBLE
                }
            } else {
                VisibilityObserverState.INACTIVE
            }
        }
    }

    override var parentResumed: Boolean by OnChanged(false) {
        Log.d("parentResumed changes to $it #(${hashCode()})")
        checkObserving()
        checkVisibility()
    }

    private fun applyVisibilityState(newValue: Boolean) {
        Log.v("isVisible=$newValue; observingRequested=$observingRequested")
        val before = visibilityState
        // Branches are tried in order. If observing is not requested, the result is INACTIVE
        // whatever newValue is. If it is requested, true gives VISIBLE and false gives INVISIBLE.
        visibilityState = when {
            !observingRequested -> VisibilityObserverState.INACTIVE
            newValue -> VisibilityObserverState.VISIBLE
            newValue && !observingRequested -> VisibilityObserverState.INACTIVE
            else -> VisibilityObserverState.INVISIBLE
        }
        Log.d("before=$before; after=$visibilityState")
    }

    private fun checkObserving() {
        // Polling needs all four conditions. checkVisibility does not test observingRequested, so
        // isVisible can be true while the published state stays INACTIVE.
        observing = observingRequested
                && parentResumed
                && mainViewIsVisible
                && mainViewHasWindowFocus
    }

    private fun checkVisibility() {
        isVisible = parentResumed
                && mainViewIsVisible
                && mainViewHasWindowFocus
                && viewToObserve.isShownToUser
    }

    private var observing: Boolean
        set(value) {
            // The setter only acts when the value differs from the executor's current state.
            // Stopping also forces isVisible to false, which applyVisibilityState maps to INACTIVE
            // or INVISIBLE.
            if (value != executor.active) {
                Log.d("observing changes to $value")
                executor.active = value
                if (!value) {
                    isVisible = false
                }
            }
        }
        get() = executor.active

    // Visible when more than 75% of both height and width are on screen. Not named isVisibleToUser:
    // View has a hidden member of that name, which would win over this extension.
    private val View?.isShownToUser: Boolean
        get() {
            if (this == null) return false

            val scrollBounds = Rect()
            val localVisible = getLocalVisibleRect(
                scrollBounds
            )
            // The rect is in the view's own coordinates, so these are the visible pixel extents.
            // For example, if the factor is 0.75, a 400-pixel-tall view needs more than 300
            // visible rows.
            val visibleHeight = scrollBounds.bottom - scrollBounds.top
            val visibleWidth = scrollBounds.right - scrollBounds.left
            return (localVisible
                    && visibleHeight > height * Constants.MINIMUM_PERCENT_VISIBLE
                    && visibleWidth > width * Constants.MINIMUM_PERCENT_VISIBLE)
        }

    override fun onMainViewChangedVisibility(visibility: Int) {
        // Only View.VISIBLE counts as visible, so INVISIBLE and GONE are both treated as hidden.
        mainViewIsVisible = visibility == View.VISIBLE
    }

    override fun onMainViewChangedWindowFocus(hasWindowFocus: Boolean) {
        mainViewHasWindowFocus = hasWindowFocus
    }

    override fun release() {
        Log.w("release")
        // Clearing parentResumed makes the checks report not observing. Setting observing to false
        // then stops the executor directly. Clearing observingRequested last queues the switch to
        // INACTIVE.
        parentResumed = false
        observing = false
        observingRequested = false
    }
}
