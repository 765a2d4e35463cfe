/*
 * Chooses instream or outstream mode; observerModule picks its event type stream by this value.
 */
package tv.zenvotor.smartclientandroid.lib.dto

enum class SxAdUseCase {
    INSTREAM,
    OUTSTREAM
}
