/*
 * Stand-in for BGAQRCode-Android's ScanBoxView (see QRCodeView.kt): a framed box that shows
 * tipText.
 */
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView

/**
 * A bordered TextView showing tipText; BGAQRCode's ScanBoxView instead draws corners and a moving
 * scan line.
 */
class ScanBoxView(context: Context) : TextView(context) {
    var tipText = "将二维码放入框内，即可自动扫描"
        set(value) {
            field = value
            text = value
        }

    init {
        text = tipText
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            setStroke((2 * resources.displayMetrics.density).toInt(), Color.GREEN)
        }
        visibility = INVISIBLE
    }
}
