/*
 * The value type of visibilityStateObs, which observerModule binds under its own type qualifier.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

enum class VisibilityObserverState {
    INACTIVE,
    VISIBLE,
    INVISIBLE
}
