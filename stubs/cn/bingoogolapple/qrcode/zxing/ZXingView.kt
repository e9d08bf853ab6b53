/*
 * Stand-in for BGAQRCode-Android's ZXingView (see QRCodeView.kt): decodes QR codes with
 * com.google.zxing:core.
 */
package cn.bingoogolapple.qrcode.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Decodes only QR codes across the whole frame, giving null on failure; BGAQRCode's ZXingView uses
 * MultiFormatReader and supports more formats.
 */
class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs) {
    private val reader = QRCodeReader()

    override fun decode(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }
}
