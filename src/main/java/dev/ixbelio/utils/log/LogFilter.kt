/*
 * Supplies the per-message gates that Log consults. GENERIC blocks everything or throttles by id
 * through one shared timestamp map; EXTERNAL defers to a callback.
 */
package dev.ixbelio.utils.log

import dev.ixbelio.utils.time.duration.IDurationEx
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides per message whether [Log] writes it.
 */
abstract class LogFilter {

    abstract fun pass(level: LogLevel, msg: String): Boolean

    companion object {

        /** Time of the last message that passed, per [GENERIC.id]. */
        private val lastPassed = ConcurrentHashMap<String, Long>()

        /**
         * Drops everything while [disableLog] is set; with [minInterval], messages of the same [id]
         * pass at most once per interval.
         */
        class GENERIC(
            val id: String = "",
            val minInterval: IDurationEx? = null,
            val disableLog: Boolean = false
        ) : LogFilter() {
            // All GENERIC filters with the same id share one timestamp, the default empty id
            // included.
            override fun pass(level: LogLevel, msg: String): Boolean {
                if (disableLog) return false
                if (minInterval == null) return true
                val now = System.currentTimeMillis()
                // A missing entry counts as Long.MIN_VALUE / 2, far enough back that the first
                // message passes without the subtraction overflowing. E.g. interval 1000 ms, last
                // pass at 10000: at 10500 the message is dropped, at 11000 it passes and becomes
                // the new mark.
                if (now - (lastPassed[id] ?: Long.MIN_VALUE / 2) < minInterval.millis) return false
                lastPassed[id] = now
                return true
            }
        }

        /** Leaves the decision to [block]. */
        class EXTERNAL(
            val id: String,
            val block: (msg: String, level: LogLevel) -> ExternalReturn
        ) : LogFilter() {
            override fun pass(level: LogLevel, msg: String) = block(msg, level) == ExternalReturn.OK

            companion object {
                enum class ExternalReturn { OK, DENY }
            }
        }
    }
}
