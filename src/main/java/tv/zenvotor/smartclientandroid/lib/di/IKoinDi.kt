package tv.zenvotor.smartclientandroid.lib.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface IKoinDi: KoinComponent {

    val id: Long
    /**
     * The container of this DI; injections through KoinComponent resolve from it.
     */
    abstract override fun getKoin(): Koin
    var onUnload: () -> Unit

    fun unloadDi()

    /**
     * KoinDi sets this false at the end of unloadDi, and later calls return early.
     */
    val loaded: Boolean
}
