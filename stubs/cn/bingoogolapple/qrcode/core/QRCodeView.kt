/*
 * Stand-in for BGAQRCode-Android's QRCodeView: the version whose Delegate has
 * onCameraAmbientBrightnessChanged is not served by any registry reached here. Only the members
 * that ScanQrCodeActivity calls: the back camera's preview frames are measured for brightness
 * and, while spotting, handed to decode().
 */
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    Camera.PreviewCallback, SurfaceHolder.Callback {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    val scanBoxView = ScanBoxView(context)
    private val preview = SurfaceView(context)
    private var delegate: Delegate? = null
    private var camera: Camera? = null
    private var frameSize: Camera.Size? = null
    private var surfaceReady = false
    private var spotting = false

    init {
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val side = (240 * resources.displayMetrics.density).toInt()
        addView(scanBoxView, LayoutParams(side, side, Gravity.CENTER))
        preview.holder.addCallback(this)
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun startCamera() {
        if (camera != null) return
        try {
            camera = Camera.open().apply {
                setDisplayOrientation(90)
                setPreviewCallback(this@QRCodeView)
                frameSize = parameters.previewSize
            }
            startPreview()
        } catch (e: RuntimeException) {
            delegate?.onScanQRCodeOpenCameraError()
        }
    }

    fun stopCamera() {
        spotting = false
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    fun startSpot() {
        spotting = true
    }

    fun startSpotAndShowRect() {
        scanBoxView.visibility = VISIBLE
        startSpot()
    }

    fun openFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)

    fun closeFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_OFF)

    fun onDestroy() {
        stopCamera()
        delegate = null
    }

    private fun setFlashMode(mode: String) {
        val camera = camera ?: return
        camera.parameters = camera.parameters.apply { flashMode = mode }
    }

    private fun startPreview() {
        val camera = camera ?: return
        if (!surfaceReady) return
        camera.setPreviewDisplay(preview.holder)
        camera.startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        camera?.stopPreview()
    }

    /**
     * An NV21 frame: its first width * height bytes are the luminance plane.
     */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = frameSize ?: return
        val pixels = size.width * size.height
        var sum = 0L
        for (i in 0 until pixels) sum += data[i].toInt() and 0xFF
        // Here brightness is the mean of every luminance byte on every frame, whereas the
        // library's QRCodeView checks only at intervals and samples part of the pixels.
        delegate?.onCameraAmbientBrightnessChanged(sum / pixels < DARK_LUMINANCE)
        if (!spotting) return
        // Here decoding runs on the preview callback's own thread, whereas the library decodes in
        // a background task and reports later.
        val result = decode(data, size.width, size.height) ?: return
        spotting = false
        delegate?.onScanQRCodeSuccess(result)
    }

    protected abstract fun decode(data: ByteArray, width: Int, height: Int): String?

    private companion object {
        const val DARK_LUMINANCE = 60
    }
}
