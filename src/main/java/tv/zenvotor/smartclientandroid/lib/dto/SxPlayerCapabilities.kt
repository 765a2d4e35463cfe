/*
 * Listed in SxMacros.playerCapabilities, which is sent with the ad request macros.
 */
package tv.zenvotor.smartclientandroid.lib.dto

enum class SxPlayerCapabilities {
    MUTE
}
