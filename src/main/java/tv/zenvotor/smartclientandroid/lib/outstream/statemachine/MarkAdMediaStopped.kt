/*
 * Resets the adMediaStarted flag to false; the function returns Unit.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

internal fun BaseOutstreamStateMachine.markAdMediaStopped() = run {
    adMediaStarted = false
}
