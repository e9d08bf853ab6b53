/*
 * Checks and requests runtime permissions for an Activity, and opens this app's system settings
 * page. Below API level M, permissions count as granted, so requestPermission runs the callback at
 * once and hasPermission returns true. Only the first array entry is checked, and an empty array
 * throws.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    fun requestPermission(
            activity: Activity,
            permissions:Array<String>,
            requestCode: Int,
            callback: (() -> Unit)? = null
    ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permissions[0])
                == PackageManager.PERMISSION_GRANTED) {
                callback?.invoke()
            } else {
                // The callback is not run here; the outcome reaches the activity's
                // onRequestPermissionsResult under requestCode.
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
        } else
            callback?.invoke()
    }

    fun hasPermission(activity: Activity, permissions: Array<String>): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /*
     * 跳转到当前应用的设置界面
     */
    fun openAppSettings(context: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A "package" scheme URI carrying this package name selects this app's details screen.
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }
}
