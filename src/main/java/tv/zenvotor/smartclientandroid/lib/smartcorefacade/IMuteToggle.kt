/*
 * Adds a default mute toggle to the volume state, built only from its mute property.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

interface IMuteToggle : IVolumeState {

    /**
     * Switches mute and returns the new value.
     */
    fun toggleMute(): Boolean = (!mute).also { mute = it }
}
