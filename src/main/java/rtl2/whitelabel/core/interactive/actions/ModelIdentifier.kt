package rtl2.whitelabel.core.interactive.actions

/** Marks a model that a click hands on (a feed item). */
interface ModelIdentifier
