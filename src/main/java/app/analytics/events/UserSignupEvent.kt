/*
 * Reports a login event whose sub-events set the user's signup date once, taken from the user's
 * creation timestamp.
 */
package app.analytics.events

import app.analytics.LoginEvent
import app.analytics.SetOnceAction
import app.analytics.TrackingAction
import app.analytics.TrackingEvent
import rtl2.whitelabel.core.user.data.UserModel
import rtl2.whitelabel.core.utils.DateUtils

class UserSignupEvent(private val userModel: UserModel) : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent = LoginEvent

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()

    /**
     * Rebuilt on each call. It returns an empty list when there is no user, no created value, or
     * the date conversion yields null.
     */
    override fun getSubEvents(): List<TrackingAction> {
            val attrEvents = mutableListOf<TrackingAction>()

            userModel.user?.let { userData ->
                val signupDate = userData.created?.let { date ->
                    DateUtils.getPublishDate(date,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd")
                }
                signupDate?.let { attrEvents.add(SetOnceAction("signup date", signupDate)) }
            }

            return attrEvents
        }
}
