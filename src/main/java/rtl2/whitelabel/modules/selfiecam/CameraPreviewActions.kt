package rtl2.whitelabel.modules.selfiecam

/** What the camera preview does. */
interface CameraPreviewActions {
    /** Takes a picture of the preview with the chosen filter. */
    fun takeShoot()
}
