/*
 * Runs a camera QR scanner whose ZXingView reports back through the QRCodeView.Delegate methods
 * here. Each decoded text opens a result dialog offering copy, plus open for http or https text,
 * and closing that dialog calls startSpot again. The camera starts with spotting in onStart, stops
 * in onStop, and the view is released in onDestroy. The dialog field is the shared state that
 * keeps a second result from opening another dialog, and the light button keeps its on/off state
 * in its own tag.
 */
package com.brineto.hh.hwcleandoctor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.cleancleandd.minecleandoctor.R

class ScanQrCodeActivity : BaseActivity(R.layout.activity_scan_qr_code), QRCodeView.Delegate {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ScanQrCodeActivity::class.java))
        }

        private fun closeOnBack(activity: ScanQrCodeActivity, view: View) {
            activity.finish()
        }

        private fun toggleLight(activity: ScanQrCodeActivity, view: View) {
            // While ClickThrottle.isFrequent() is true, only a toast is shown, and neither the
            // icon nor the flashlight changes.
            if (ClickThrottle.isFrequent()) {
                ToastUtil.show("操作频繁，请您稍后再试", false)
            } else {
                // The image's tag holds the state, with null meaning off. The first tap sets "on"
                // and opens the flashlight, and the next tap clears it and closes the flashlight.
                if (activity.findViewById<ImageView>(R.id.scan_qr_light).tag == null) {
                    activity.findViewById<ImageView>(R.id.scan_qr_light).setImageResource(R.drawable.light_on)
                    activity.findViewById<ImageView>(R.id.scan_qr_light).tag = "on"
                    activity.findViewById<ZXingView>(R.id.scan_qr_code_container).openFlashlight()
                } else {
                    activity.findViewById<ImageView>(R.id.scan_qr_light).setImageResource(R.drawable.light_off)
                    activity.findViewById<ImageView>(R.id.scan_qr_light).tag = null
                    activity.findViewById<ZXingView>(R.id.scan_qr_code_container).closeFlashlight()
                }
            }
        }

        // 忽略对话框的点击事件
        private fun ignoreDialog(di: DialogInterface, i: Int) {

        }

        // 复制到剪切板
        private fun copyToClipboard(activity: ScanQrCodeActivity, text: String, di: DialogInterface, i: Int) {
            // Any exception from the clipboard service is printed and swallowed, so the success
            // toast appears only after setPrimaryClip returns.
            try {
                val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("二维码扫描", text)
                cmb.setPrimaryClip(clip)
                ToastUtil.show("复制成功", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 打开链接
        private fun openUrl(activity: ScanQrCodeActivity, url: String, di: DialogInterface, i: Int) {
            ClickThrottle.openLink(activity, url)
        }

        // 对话框关闭的回调
        private fun onDialogDismiss(activity: ScanQrCodeActivity, di: DialogInterface) {
            // When the activity is finishing, nothing is reset. Otherwise, clearing the field and
            // calling startSpot lets the next scan open a fresh dialog.
            if (!activity.isFinishing) {
                activity.dialog = null
                activity.findViewById<ZXingView>(R.id.scan_qr_code_container).startSpot()
            }
        }
    }

    /**
     * The result dialog now on screen, or null. onScanQRCodeSuccess checks it before opening
     * another, and onDialogDismiss clears it.
     */
    var dialog: AlertDialog? = null

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun onScanQRCodeSuccess(result: String?) {
        // A result that arrives while a dialog is showing is dropped, so at most one result dialog
        // is open.
        if (dialog?.isShowing != true) {
            if (!result.isNullOrEmpty()) {
                val activity = this
                val builder = AlertDialog.Builder(this).apply {
                    setTitle("扫描结果")
                    setMessage(result)
                    setNegativeButton("取消") { di, i -> ignoreDialog(di, i) }
                    setPositiveButton("复制") { di, i -> copyToClipboard(activity, result, di, i) }
                    if (result.startsWith("http://") || result.startsWith("https://")) {
                        setNeutralButton("打开") { di, i -> openUrl(activity, result, di, i) }
                    }
                }
                dialog = builder.create()
                // The dismiss listener is attached before show, so closing by any button or by
                // back reaches onDialogDismiss.
                dialog?.setOnDismissListener { di -> onDialogDismiss(activity, di) }
                dialog?.show()
            } else {
                // A null or empty result shows nothing and just restarts spotting.
                findViewById<ZXingView>(R.id.scan_qr_code_container).startSpot()
            }
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val scanContainer = findViewById<ZXingView>(R.id.scan_qr_code_container)
        val tip = scanContainer.scanBoxView.tipText
        // The dark-light hint is appended at most once, guarded by contains. When the scene is
        // bright again, the text is cut at the hint's start. For example, tip "T" becomes "T" plus
        // the hint when dark, and back to "T" when bright.
        if (isDark) {
            if (!tip.contains("\n监测到当前环境较暗，请打开闪光灯")) {
                scanContainer.scanBoxView.tipText = "$tip\n监测到当前环境较暗，请打开闪光灯"
            }
        } else {
            if (tip.contains("\n监测到当前环境较暗，请打开闪光灯")) {
                val idx = tip.indexOf("\n监测到当前环境较暗，请打开闪光灯")
                scanContainer.scanBoxView.tipText = tip.substring(0, idx)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The delegate is set here, before onStart starts the camera, so results and brightness
        // changes reach this activity from the first frame.
        findViewById<ZXingView>(R.id.scan_qr_code_container).setDelegate(this)

        findViewById<ImageView>(R.id.scan_qr_back).setOnClickListener { view ->
            closeOnBack(this, view)
        }
        findViewById<ImageView>(R.id.scan_qr_light).setOnClickListener { view ->
            toggleLight(this, view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ZXingView>(R.id.scan_qr_code_container).onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The camera runs only between onStart and onStop. Each time the screen becomes visible,
        // startSpotAndShowRect begins decoding again and draws the scan box.
        findViewById<ZXingView>(R.id.scan_qr_code_container).startCamera()
        findViewById<ZXingView>(R.id.scan_qr_code_container).startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.scan_qr_code_container).stopCamera()
    }

}
