/*
 * Contract for a camera preview: its lens, its lifecycle hooks, and switching the lens or toggling
 * the flash.
 */
package rtl2.whitelabel.modules.selfiecam

/** The camera whose preview the selfie cam shows. */
interface CameraController {
    val lensFacing: LensFacing

    fun onCameraStarted()

    fun onCameraStopped()

    fun onCameraPaused()

    fun onPreviewPaused()

    fun switchCamera()

    fun toggleFlash()
}

enum class LensFacing { FRONT, BACK }
