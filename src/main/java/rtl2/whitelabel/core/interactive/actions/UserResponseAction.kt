package rtl2.whitelabel.core.interactive.actions

/** The user's answer to an interactive feed item; [dataSource] holds its result. */
data class UserResponseAction(val dataSource: Any? = null)
