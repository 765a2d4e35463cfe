/*
 * Keeps the logged-in user in a BehaviorSubject seeded from the JSON in PreferencesManager, so a
 * new subscriber gets the current user at once. storeUserModel, updateUserModel and logoutUser
 * each write the preferences first and then emit, which keeps the stored JSON and the subject in
 * step. The getters read only the subject's latest value.
 */
package rtl2.whitelabel.core.user

import io.reactivex.subjects.BehaviorSubject
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.gson
import rtl2.whitelabel.core.user.data.UserModel
import rtl2.whitelabel.core.utils.PreferencesManager

/** The logged in user, kept in PreferencesManager; an empty UserModel means logged out. */
object UserRepository {

    /**
     * Lazy, so the stored JSON is parsed only on first access; with no stored JSON the seed is an
     * empty UserModel.
     */
    private val userData: BehaviorSubject<UserModel> by lazy {
        BehaviorSubject.createDefault(
            PreferencesManager.userJson?.let { gson.fromJson(it, UserModel::class.java) } ?: UserModel()
        )
    }

    fun getUserDataBS(): BehaviorSubject<UserModel> = userData

    fun isUserLoggedIn(): Boolean = userData.value?.user != null

    fun getUserId(): String? = userData.value?.user?.id

    fun getUserToken(): String? = userData.value?.token

    /** Stores the user that the login hands over as JSON, and tells the trackers. */
    fun storeUserModel(json: String) {
        val model = gson.fromJson(json, UserModel::class.java)
        save(model)
        // Only storeUserModel reports a login to the tracker; updateUserModel saves without one.
        CoreController.trackerListener?.trackLogin(model)
    }

    fun updateUserModel(json: String) = save(gson.fromJson(json, UserModel::class.java))

    /** Forgets the stored user; [restartApp] then restarts the app through CoreController. */
    fun logoutUser(restartApp: Boolean = false) {
        PreferencesManager.userJson = null
        userData.onNext(UserModel())
        if (restartApp) CoreController.restartAppCallback.invoke()
    }

    private fun save(model: UserModel) {
        PreferencesManager.userJson = gson.toJson(model)
        userData.onNext(model)
    }
}
