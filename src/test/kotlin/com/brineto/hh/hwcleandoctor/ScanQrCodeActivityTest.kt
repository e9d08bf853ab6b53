/*
 * Tests the scanner screen by feeding synthetic camera frames to ZXingView. Its QRCodeView base,
 * under stubs, measures each preview frame's brightness and decodes the frame. frame() builds an
 * NV21 buffer from the camera's preview size, paints a QR code's dark modules into the luminance
 * plane when text is given, and calls the shadow camera's preview callback. The tests then read
 * the result dialog, the scan box tip text, the clipboard and the camera's flash mode.
 */
package com.brineto.hh.hwcleandoctor

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.cleancleandd.minecleandoctor.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScanQrCodeActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh scanner and camera.
     */
    private val scanner = Robolectric.buildActivity(ScanQrCodeActivity::class.java).setup().get()
    private val scanView = scanner.findViewById<ZXingView>(R.id.scan_qr_code_container)
    /**
     * Reads QRCodeView's private camera field by reflection, which is the camera startCamera
     * opened.
     */
    private val camera = ReflectionHelpers.getField<Camera>(scanView, "camera")
    /**
     * The line the screen appends to the scan box tip while frames are dark.
     */
    private val darkTip = "\n监测到当前环境较暗，请打开闪光灯"

    /** Sends an NV21 preview frame of the given brightness, holding a QR code of [text] if given. */
    private fun frame(text: String? = null, luminance: Int = 200) {
        val size = camera.parameters.previewSize
        // NV21 holds width*height luminance bytes plus half as many chroma bytes, 128 being
        // neutral chroma; a 640x480 preview gives 460800 bytes.
        val data = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        val code = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size.width, size.height) }
        for (y in 0 until size.height) for (x in 0 until size.width) {
            // Dark modules become 0 and all other pixels the given luminance. A value such as 200
            // wraps to a negative byte, and QRCodeView undoes that with a 0xFF mask.
            data[y * size.width + x] = (if (code?.get(x, y) == true) 0 else luminance).toByte()
        }
        // Delivers the frame through the preview callback, then runs whatever the screen posted to
        // the main looper.
        shadowOf(camera).invokePreviewCallback(data)
        ShadowLooper.idleMainLooper()
    }

    private fun resultDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun decodedAddressOffersCopyOpenAndCancelAndScanningResumes() {
        // A decoded https address gives a dialog with copy (positive), open (neutral) and cancel
        // (negative) buttons.
        frame("https://example.com/page")
        val dialog = resultDialog()
        assertTrue(dialog.isShowing)
        assertEquals("https://example.com/page", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        assertEquals("打开", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text.toString())

        // Copy puts the text on the clipboard, shows a toast and dismisses the dialog.
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        val clipboard = scanner.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.com/page", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)

        frame("http://example.com/next")
        val again = resultDialog()
        // Spotting must resume after a result, so a second frame raises a new dialog; an http
        // address is offered for opening too.
        assertTrue(again !== dialog && again.isShowing)
        // Open starts ACTION_VIEW with the decoded text as its data.
        again.press(AlertDialog.BUTTON_NEUTRAL)
        val browser = shadowOf(scanner).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://example.com/next", browser.dataString)
    }

    @Test
    fun plainTextResultHasNoOpenButton() {
        frame("ftp://example.com or any text")
        val dialog = resultDialog()
        assertTrue(dialog.isShowing)
        // An ftp address counts as plain text: the neutral button exists but is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).visibility)
        dialog.press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun darkFramesAddTheTipOnceAndABrightFrameRemovesIt() {
        // The tip as the layout set it, before any frame arrives.
        val tip = scanView.scanBoxView.tipText
        frame(luminance = 20)
        // Two dark frames in a row, each averaging 20 and so below QRCodeView's threshold of 60,
        // must append the tip only once.
        frame(luminance = 20)
        assertEquals(tip + darkTip, scanView.scanBoxView.tipText)
        // A frame at 200 removes exactly the appended line.
        frame(luminance = 200)
        assertEquals(tip, scanView.scanBoxView.tipText)
    }

    @Test
    fun lightButtonTogglesTheTorchButNotTwiceWithinTheThrottle() {
        val light = scanner.findViewById<ImageView>(R.id.scan_qr_light)
        light.performClick()
        // The first tap turns on the torch and swaps the icon to light_on.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        assertEquals(R.drawable.light_on, shadowOf(light.drawable).createdFromResId)

        // A second tap straight away is refused with a toast and leaves the torch on.
        light.performClick()
        assertEquals("操作频繁，请您稍后再试", ShadowToast.getTextOfLatestToast())
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)

        // Idling the main looper also advances SystemClock under Robolectric. After 2 seconds the
        // next tap goes through and turns the flash off.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        light.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        assertEquals(R.drawable.light_off, shadowOf(light.drawable).createdFromResId)

        scanner.findViewById<ImageView>(R.id.scan_qr_back).performClick()
        assertTrue(scanner.isFinishing)
    }
}
