/*
 * Lists the callbacks the core invokes from JavaScript. Through them it drives media loading,
 * playback, volume, mute, seeking and URL requests on the native side, and it reads player state
 * back through the getters. Because it extends EventDispatcher, the same object also carries the
 * two event-type properties.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

/**
 * The calls the core makes on the object registered in its WebView as "Android".
 */
interface SmartCoreJsInterface : EventDispatcher {
    fun getError(): String
    fun onAdTagLoaded(usesAutoPlay: Boolean)
    fun onCoreRequestedUrl(url: String)
    fun onEventCallback(adInfoHeader: String)
    fun onGetCurrentMediaDuration(): Float
    fun onGetCurrentMediaPosition(): Float
    fun onGetVolume(): Float
    fun onIsMuted(): Boolean
    fun onIsPaused(): Boolean
    fun onLoadMedia(url: String, autoPlay: Boolean, disableSeeking: Boolean)
    fun onPause()
    fun onPlay()
    fun onRequestUrlFailed(url: String, exception: String)
    fun onSeek(offset: Long)
    fun onSetMute(shouldMute: Boolean)
    fun onSetVolume(volume: Float)
}
