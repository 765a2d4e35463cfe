/*
 * Declaration order sets the ordinals Log compares, so reordering entries changes what passes.
 */
package dev.ixbelio.utils.log

/**
 * Ordered from the most talkative to the most severe, so `level >= Log.logLevel` passes.
 */
enum class LogLevel(val short: String) {
    VERBOSE("V"),
    DEBUG("D"),
    INFO("I"),
    WARNING("W"),
    EXCEPTION("E")
}
