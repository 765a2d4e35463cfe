/*
 * Holds a volume level and a mute flag as observables, and the properties delegate to them.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.observable.Observable

internal class GlobalVolumeState(initialVolume: Float) : IVolumeState {

    override val volumeObservable = Observable(initialVolume)

    override var volume by volumeObservable

    /**
     * Mute starts true only when the initial volume is 0F.
     */
    override val muteObservable = Observable(volume == 0F)

    override var mute by muteObservable

}
