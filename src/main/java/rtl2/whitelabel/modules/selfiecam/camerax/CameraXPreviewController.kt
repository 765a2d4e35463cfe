/*
 * Binds a CameraX preview of the current lens to the lifecycle owner and renders it into
 * previewView. Every start unbinds all use cases first, so switching the lens rebinds from
 * scratch; stop and both pauses just unbind. Without a camera, or when binding fails,
 * showStandInFrame is called instead. init starts binding, so constructing the controller opens
 * the camera.
 */
package rtl2.whitelabel.modules.selfiecam.camerax

import android.content.pm.PackageManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.camera.view.showStandInFrame
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import logging.Logger
import rtl2.whitelabel.modules.selfiecam.CameraController
import rtl2.whitelabel.modules.selfiecam.LensFacing

/**
 * Shows the preview of the chosen camera (CameraX, bound to [lifecycleOwner]) in [previewView].
 * Where no camera can be bound, the camera stand-in's frame shows instead.
 */
class CameraXPreviewController(private val previewView: PreviewView, private val lifecycleOwner: LifecycleOwner) : CameraController {

    /**
     * Starts at FRONT; only switchCamera changes it, and the next start picks the matching default
     * selector.
     */
    override var lensFacing = LensFacing.FRONT
        private set

    /**
     * Kept so that stopping can unbind; null until the provider future completes.
     */
    private var provider: ProcessCameraProvider? = null
    /**
     * Null while nothing is bound, so toggleFlash then does nothing.
     */
    private var camera: Camera? = null

    init {
        onCameraStarted()
    }

    override fun onCameraStarted() {
        val context = previewView.context
        // Returns before asking for a provider, so provider and camera stay null.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) return previewView.showStandInFrame()
        val future = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, where CameraX needs bindToLifecycle to be
        // called.
        future.addListener({
            try {
                val provider = future.get().also { provider = it }
                val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
                val selector = if (lensFacing == LensFacing.FRONT) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
                provider.unbindAll()
                camera = provider.bindToLifecycle(lifecycleOwner, selector, preview)
            } catch (e: Exception) {
                Logger.error("CAMERA: no camera bound", e)
                previewView.showStandInFrame()
            }
        }, ContextCompat.getMainExecutor(context))
    }

    override fun onCameraStopped() {
        provider?.unbindAll()
        camera = null
    }

    override fun onCameraPaused() = onCameraStopped()

    override fun onPreviewPaused() = onCameraStopped()

    override fun switchCamera() {
        lensFacing = if (lensFacing == LensFacing.FRONT) LensFacing.BACK else LensFacing.FRONT
        onCameraStarted()
    }

    /** The back camera's torch goes on or off. */
    override fun toggleFlash() {
        // A null torch state counts as off, so the first toggle turns the torch on.
        camera?.let { it.cameraControl.enableTorch(it.cameraInfo.torchState.value != TorchState.ON) }
    }
}
