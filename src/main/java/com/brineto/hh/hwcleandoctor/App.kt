package com.brineto.hh.hwcleandoctor

import android.app.Application

/**
 * Registered in the manifest; hands the application context to ToastUtil.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ToastUtil.context = this
    }
}
