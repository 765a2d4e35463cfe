/*
 * A FiFo of pipe values sized by amount, whose putValue overwrites the newest entry when the
 * incoming value has the same time and otherwise adds it. The overrides only delegate to FiFo.
 */
package dev.ixbelio.utils.coroutines.channel

import dev.ixbelio.utils.coroutines.channel.pipeline.IPipeValue
import dev.ixbelio.utils.misc.FiFo
import dev.ixbelio.utils.misc.lastOrNull

internal open class PipeValueFiFo<T>(
    amount: Int
): FiFo<IPipeValue<out T>>(amount) {

    override fun indexOf(value: IPipeValue<out T>): Int {
        return super.indexOf(value)
    }

    override fun lastIndexOf(value: IPipeValue<out T>): Int {
        return super.lastIndexOf(value)
    }

    override fun contains(value: IPipeValue<out T>): Boolean {
        return super.contains(value)
    }

    fun putValue(value: IPipeValue<out T>): List<IPipeValue<T>> {

        // Example: if the last entry has time 5 and the value has time 5, it replaces that entry.
        // On an empty FiFo, time is compared with null.
        val replaceLast = value.time == values.lastOrNull()?.time

        // The cast turns out T into T for callers.
        @Suppress("UNCHECKED_CAST")
        return put(value, replaceLast) as List<IPipeValue<T>>
    }
}
