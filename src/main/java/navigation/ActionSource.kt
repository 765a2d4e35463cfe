package navigation

/**
 * The other name under which callers pass the screen of a NavigationEvent.
 */
typealias ActionSource = DialogCategory
