/*
 * Gives screens shared hooks: observeData runs in onCreate, applyLayoutInsets in onViewCreated,
 * and a screen event is dispatched on each resume. Dialogs and navigation go through the hosting
 * activity only when it is a Router; otherwise the calls do nothing. The activity-scoped
 * NavigationViewModel lets its screens share the current navigation event.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.events.ScreenEvent
import app.resources.Router
import dialogs.InfoDialog
import dialogs.InfoDialogAction
import navigation.NavigationEvent
import tracking.Tracker

/**
 * Base of the screens that a Router shows: it observes the screen's data once created, tracks the
 * screen when it resumes, and shows dialogs and navigates through its Router, which hands each
 * dialog's action back to [onInfoDialogAction].
 */
abstract class BaseFragment : Fragment() {

    open fun getScreenName(): String? = null

    open fun allowsBackNavigation(): Boolean = false

    open fun applyLayoutInsets() {}

    /** Called once, in onCreate; observers use the fragment as lifecycle owner. */
    open fun observeData() {}

    open fun onInfoDialogAction(infoDialogAction: InfoDialogAction?) {}

    /**
     * Observers added here with the fragment as owner live until the fragment is destroyed, across
     * view recreations, so they must not touch views that may be gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyLayoutInsets()
    }

    override fun onResume() {
        super.onResume()
        // Dispatched on every resume, including a return from another screen; the name may be
        // null.
        Tracker.dispatch(ScreenEvent(getScreenName()))
    }

    open fun showInfoDialog(infoDialog: InfoDialog) {
        (activity as? Router)?.showDialog(infoDialog) { onInfoDialogAction(it) }
    }

    fun navigate(navigationEvent: NavigationEvent) {
        (activity as? Router)?.navigate(navigationEvent)
    }

    /** The activity's navigation state, shared by its screens. */
    fun navigationViewModel(): NavigationViewModel =
        ViewModelProvider(requireActivity()).get(NavigationViewModel::class.java)

    /** Holds the event of the screen that the Router shows last. */
    class NavigationViewModel : ViewModel() {
        private val currentEvent = MutableLiveData<NavigationEvent>()

        // Returned as mutable, so any screen of the activity can set the event.
        fun currentEvent(): MutableLiveData<NavigationEvent> = currentEvent
    }
}
