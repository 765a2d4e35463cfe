package dev.ixbelio.utils.statemachine

/**
 * Each access builds a new FireScope around this machine; nothing is cached.
 */
inline val IMachineEx.fire get() = FireScope(this)
