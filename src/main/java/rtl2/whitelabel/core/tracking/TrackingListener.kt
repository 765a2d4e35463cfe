/*
 * Callbacks for logins and scored points; ScoreRepository reports the points added, not the total.
 */
package rtl2.whitelabel.core.tracking

import rtl2.whitelabel.core.user.data.UserModel

/** Tells the app's trackers about a login and about scored points (CoreController.trackerListener). */
interface TrackingListener {
    fun trackLogin(userModel: UserModel)
    fun trackScoredPoints(points: Int)
}
