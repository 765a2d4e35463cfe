/*
 * Delivers a value once, for events that must not be handled again after a re-subscription.
 */
package rtl2.whitelabel.utils

/** A value that only its first reader gets; later reads return null. */
class SingleEvent<T>(private val content: T) {
    private var handled = false

    fun getContent(): T? {
        if (handled) return null
        // Marked handled before returning. If T is nullable and the content is null, the first
        // read looks the same as a later one.
        handled = true
        return content
    }
}
