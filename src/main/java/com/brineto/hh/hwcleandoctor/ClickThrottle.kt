package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock

object ClickThrottle {
    private const val INTERVAL = 1000L
    private var lastTime = -INTERVAL

    /**
     * True when called again within INTERVAL ms of the last call that was let through.
     */
    fun isFrequent(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime < INTERVAL) return true
        lastTime = now
        return false
    }

    fun openLink(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
