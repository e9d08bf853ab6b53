package com.brineto.hh.hwcleandoctor

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

object ToastUtil {
    /**
     * The application context, set by App.onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    fun show(text: String, long: Boolean = false) {
        Toast.makeText(context, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /**
     * A permission request code derived from the key, kept to the lower 16 bits that
     * ActivityCompat.requestPermissions accepts.
     */
    fun requestCode(key: String) = key.hashCode() and 0xFFFF

    fun dpToPx(dp: Float) = dp * context.resources.displayMetrics.density
}
