/*
 * Keeps process-wide counts of live DI containers for each ad use case. KoinDi raises a count on
 * construction and lowers it on unload, and update reports both counts to a caller after a short
 * delay.
 */
package tv.zenvotor.smartclientandroid.lib.di

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.time.duration.milliseconds

import java.util.concurrent.atomic.AtomicInteger

import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase

object KoinDiCounter {

    private val outstream = AtomicInteger(0)
    private val instream = AtomicInteger(0)

    fun increment(useCase: SxAdUseCase) = when(useCase) {
        SxAdUseCase.OUTSTREAM -> outstream.incrementAndGet()
        SxAdUseCase.INSTREAM -> instream.incrementAndGet()
    }

    fun decrement(useCase: SxAdUseCase) = when(useCase) {
        SxAdUseCase.OUTSTREAM -> outstream.decrementAndGet()
        SxAdUseCase.INSTREAM -> instream.decrementAndGet()
    }

    /**
     * The counts are read when the delayed block runs, 100 ms later on a main scope, not at call
     * time; calling the returned function cancels the job, so calling it before then skips the
     * report.
     */
    fun update(block: (outstream: Int, instream: Int) -> Unit): () -> Unit {
        return MainCoroutineScope().launchEx(delayed = 100.milliseconds) {
            block(outstream.get(), instream.get())
        }.let {
            { it.cancel() }
        }
    }
}
