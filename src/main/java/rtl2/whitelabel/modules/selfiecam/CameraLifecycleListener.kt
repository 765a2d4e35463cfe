/*
 * Like CameraController, with takePhoto added and no lensFacing; implementers receive these calls.
 */
package rtl2.whitelabel.modules.selfiecam

/** Follows the camera's life, and takes the preview's buttons. */
interface CameraLifecycleListener {
    fun onCameraStarted()

    fun onCameraStopped()

    fun onCameraPaused()

    fun onPreviewPaused()

    fun switchCamera()

    fun takePhoto()

    fun toggleFlash()
}
