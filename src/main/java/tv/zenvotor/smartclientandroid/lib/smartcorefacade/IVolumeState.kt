/*
 * Pairs each writable player setting with an observable of the same type: volume as a Float and
 * mute as a Boolean.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.observable.IObservable

/**
 * Volume (0..1) and mute state of the ad player.
 */
interface IVolumeState {
    val volumeObservable: IObservable<Float>
    var volume: Float
    val muteObservable: IObservable<Boolean>
    var mute: Boolean
}
