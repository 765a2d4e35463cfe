/*
 * Pairs the screen a navigation request should open with the id that names it in the screen
 * history.
 */
package rtl2.whitelabel.navigation

/** A request to open the screen of [target]; [screenId] names it in the screen history. */
data class NavigationRequest(val target: NavigationTarget, val screenId: ScreenId)

/** The screens a NavigationRequest can open, named as their DialogCategory. */
enum class NavigationTarget { USER_PROFILE }

/**
 * ScreenId also names SELFIECAM, for which there is no NavigationTarget.
 */
enum class ScreenId { USER_PROFILE, SELFIECAM }
