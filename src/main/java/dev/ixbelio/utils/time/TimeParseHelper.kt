package dev.ixbelio.utils.time

/**
 * Base of the companion of [dev.ixbelio.utils.time.duration.DurationEx].
 */
open class TimeParseHelper
