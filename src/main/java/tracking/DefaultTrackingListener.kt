/*
 * Forwards the core's login and scored-points callbacks to Tracker as events. A login also starts
 * RefreshManager, after its event has been dispatched.
 */
package tracking

import app.analytics.events.PointsEvent
import app.analytics.events.UserSignupEvent
import rtl2.whitelabel.core.tracking.TrackingListener
import rtl2.whitelabel.core.updates.RefreshManager
import rtl2.whitelabel.core.user.data.UserModel

class DefaultTrackingListener : TrackingListener {
    override fun trackLogin(userModel: UserModel) {
        Tracker.dispatch(UserSignupEvent(userModel))
        RefreshManager.start()
    }

    override fun trackScoredPoints(points: Int) {
        Tracker.dispatch(PointsEvent(points))
    }
}
