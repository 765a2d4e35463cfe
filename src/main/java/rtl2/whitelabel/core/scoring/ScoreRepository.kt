/*
 * Adds score points through ScoreService. On success it publishes the new total, notifies the
 * tracker listener and posts a toast. init should run before addPoints, or no toast appears.
 */
package rtl2.whitelabel.core.scoring

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import io.reactivex.subjects.BehaviorSubject
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.scoring.data.AddScoreRequest
import rtl2.whitelabel.core.scoring.data.ScoreModel
import rtl2.whitelabel.core.scoring.net.ScoreService
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.utils.DeviceUtils
import rtl2.whitelabel.core.utils.applicationContext

/** The user's score points: adding points tells the user (a toast) and the trackers. */
object ScoreRepository {

    /** The user's total, once points have been added. */
    val points: BehaviorSubject<Int> = BehaviorSubject.create()

    /**
     * Stays zero until init runs.
     */
    private var toastRes = 0

    /** [toastRes] is the text shown when points have been added. */
    fun init(toastRes: Int) {
        this.toastRes = toastRes
    }

    /** Adds [points] to the logged in user's (else this device's) score. */
    suspend fun addPoints(points: Int): GenericResponse<ScoreModel> {
        val userId = UserRepository.getUserId() ?: DeviceUtils.getSecureId()
        val response = ScoreService.addScore(AddScoreRequest(userId, points))
        // Failures and successes without data are returned unchanged and emit nothing.
        if (response is SuccessResponse) response.data?.let { score ->
            this.points.onNext(score.points)
            // Trackers get the amount added, while subscribers to points get the server's total; a
            // null listener skips tracking.
            CoreController.trackerListener?.trackScoredPoints(points)
            // Toasts need the main thread and the coroutine may resume on another one, so the
            // toast is posted to the main looper.
            if (toastRes != 0) Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, toastRes, Toast.LENGTH_SHORT).show()
            }
        }
        return response
    }
}
