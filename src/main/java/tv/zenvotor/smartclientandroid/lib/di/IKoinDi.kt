package tv.zenvotor.smartclientandroid.lib.di

import q.b.a.c

interface IKoinDi: c {

    val id: Long
    override val koin: q.b.a.a
        get() = super.koin
    var onUnload: () -> Unit

    fun unloadDi()

    /**
     * KoinDi sets this false at the end of unloadDi, and later calls return early.
     */
    val loaded: Boolean
}
