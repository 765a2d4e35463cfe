/*
 * Holds a bounded history under a lock; readers get snapshot copies, so iterating never sees a
 * later put.
 */
package dev.ixbelio.utils.misc

/**
 * Keeps the latest [amount] values, oldest first; putting a value into a full FiFo drops the
 * oldest one.
 */
open class FiFo<T>(private val amount: Int) : Iterable<T> {

    private val list = ArrayList<T>()

    val values: List<T>
        get() = synchronized(list) { list.toList() }

    fun put(value: T): List<T> = put(value, false)

    /**
     * With [replaceLast] the newest value is replaced instead of adding one. Returns the values
     * after the change.
     */
    fun put(value: T, replaceLast: Boolean): List<T> = synchronized(list) {
        // With replaceLast on an empty list the value is added.
        if (replaceLast && list.isNotEmpty()) list[list.lastIndex] = value else list.add(value)
        // E.g. amount 3 and puts a, b, c, d leave [b, c, d]; an amount of zero or less leaves it
        // empty.
        while (list.size > amount) list.removeAt(0)
        list.toList()
    }

    open fun indexOf(value: T) = values.indexOf(value)

    open fun lastIndexOf(value: T) = values.lastIndexOf(value)

    open fun contains(value: T) = values.contains(value)

    override fun iterator() = values.iterator()
}
