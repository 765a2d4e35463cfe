/*
 * A single-method contract that lets an owner free an object's resources through one call.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

interface Releasable {
    fun release()
}
