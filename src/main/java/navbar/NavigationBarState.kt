package navbar

/** The voting button of the navigation bar: shown or not, the voting's time span and its label. */
class NavigationBarState(val show: Boolean, val startMs: Long, val endMs: Long, val label: String?)
