/*
 * Exercises the home screen under Robolectric. It covers the cache figure and the three-minute
 * scan window, whose start is kept in shared preferences under "scanStp". It also covers the
 * tiles, the settings icon, the function rows that lead to system screens, and the scan row's
 * camera permission flow. The helpers either tap a view and then run the main looper, or tap a
 * RecyclerView row by adapter position. Started intents are read one at a time from the shadow
 * activity, so each nextStarted call consumes the intent it returns.
 */
package com.brineto.hh.hwcleandoctor

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cleancleandd.minecleandoctor.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The tall w360dp-h1200dp screen keeps every row of fun_recycle laid out. This matters because
 * findViewHolderForAdapterPosition returns null for rows that are not bound.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file in which the tests find and plant scanStp, named after the app_name string; writing
     * it before open() sets the window up.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idles the main looper after the click, so any work the click posted has run before the
     * assertions.
     */
    private fun MainActivity.tap(id: Int) {
        findViewById<android.view.View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Unlike tap, this does not idle the looper; the non-null assertion fails if the row is not
     * bound.
     */
    private fun MainActivity.tapRow(row: Int) {
        findViewById<RecyclerView>(R.id.fun_recycle).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    private fun MainActivity.nextStarted() = shadowOf(this).nextStartedActivity

    /** Taps the scan row without the camera permission; it must be asked for. */
    private fun MainActivity.askForTheCamera(): ShadowActivity.PermissionsRequest {
        // Row 1 is the scan row. Without a granted camera permission the activity requests it, and
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS intent.
        tapRow(1)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().action)
        return shadowOf(this).lastRequestedPermission.also {
            assertEquals(Manifest.permission.CAMERA, it.requestedPermissions[0])
        }
    }

    @Test
    fun oneTapCleanFollowsTheThreeMinuteWindow() {
        val home = open()
        // With no scanStp stored, the home shows a size of digits with an optional fraction
        // followed by MB, for example 244.14MB.
        assertTrue(home.text(R.id.tv_cache_size).matches(Regex("\\d+(\\.\\d+)?MB")))
        assertEquals("立即优化", home.text(R.id.tv_cache_clean))

        home.tap(R.id.top_lottie)
        val clean = home.nextStarted()
        assertEquals(LottiePreManagerActivity::class.java.name, clean.component?.className)
        assertEquals(1, clean.getIntExtra("type", 0))
        // Cleaning zeroes the shown size at once and stores the current time as scanStp, which
        // opens the three-minute window.
        assertEquals("0KB", home.text(R.id.tv_cache_size))
        assertTrue(System.currentTimeMillis() - prefs.getLong("scanStp", 0) < 1000)

        // Inside the window a clean tap only shows a toast and starts nothing.
        home.tap(R.id.tv_cache_clean)
        assertEquals("手机很干净，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertNull(home.nextStarted())

        // The window expires: the next tap scans, the tap after it cleans.
        prefs.edit().putLong("scanStp", System.currentTimeMillis() - 3 * 60 * 1000L - 1).commit()
        // scanStp now lies 3 minutes and 1 ms in the past, so the window has expired and this tap
        // scans instead of cleaning.
        home.tap(R.id.fun_clean)
        assertEquals("扫描中...", home.text(R.id.tv_cache_clean))
        // Advancing the clock by 500 ms lets the scan finish, restore the clean label and show a
        // new MB size.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals("立即优化", home.text(R.id.tv_cache_clean))
        assertTrue(home.text(R.id.tv_cache_size).endsWith("MB"))
        assertNull(home.nextStarted())

        // The tap after the scan cleans: it starts the type-1 animation, renews scanStp and turns
        // the label to rescan.
        home.tap(R.id.fun_clean)
        assertEquals(1, home.nextStarted().getIntExtra("type", 0))
        assertEquals("重新扫描", home.text(R.id.tv_cache_clean))
        assertTrue(System.currentTimeMillis() - prefs.getLong("scanStp", 0) < 1000)
    }

    @Test
    fun homeWithinTheWindowShowsNothingToClean() {
        // A scanStp of now puts the home inside the window from its first frame.
        prefs.edit().putLong("scanStp", System.currentTimeMillis()).commit()
        val home = open()
        assertEquals("0KB", home.text(R.id.tv_cache_size))
        assertEquals("重新扫描", home.text(R.id.tv_cache_clean))
        home.tap(R.id.top_lottie)
        assertEquals("手机很干净，请稍后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tilesAndSettingsIconOpenTheirScreens() {
        val home = open()
        home.tap(R.id.fun_jiasu)
        assertEquals(2, home.nextStarted().getIntExtra("type", 0))
        home.tap(R.id.fun_cool)
        assertEquals(3, home.nextStarted().getIntExtra("type", 0))
        home.tap(R.id.home_setting)
        assertEquals(SettingActivity::class.java.name, home.nextStarted().component?.className)
        // Row 2 opens the poetry page.
        home.tapRow(2)
        assertEquals(PoetryActivity::class.java.name, home.nextStarted().component?.className)
    }

    @Test
    fun functionRowsOpenSystemScreens() {
        val home = open()
        home.tapRow(0)
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, home.nextStarted().action)
        home.tapRow(3)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, home.nextStarted().action)

        // Row 4 needs an activity that resolves ACTION_POWER_USAGE_SUMMARY; with none, it starts
        // nothing and shows a toast saying the phone lacks the feature.
        home.tapRow(4)
        assertNull(home.nextStarted())
        assertEquals("您的手机不支持该功能", ShadowToast.getTextOfLatestToast())

        // Once a resolver is registered for that action, the same tap starts it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_POWER_USAGE_SUMMARY), ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "battery"; name = "Usage" }
        })
        home.tapRow(4)
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, home.nextStarted().action)
    }

    @Test
    fun scanRowAsksForTheCameraAndGrantOpensTheScanner() {
        val home = open()
        val request = home.askForTheCamera()

        // The permission is granted in the shadow app before the result is delivered by hand, so
        // the later tapRow(1) finds it held.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        val granted = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
        assertEquals(ScanQrCodeActivity::class.java.name, home.nextStarted().component?.className)

        // With the permission now held, the row opens the scanner directly, without a new request.
        home.tapRow(1)
        assertEquals(ScanQrCodeActivity::class.java.name, home.nextStarted().component?.className)
    }

    @Test
    fun cameraDeniedForGoodOffersTheAppSettings() {
        val home = open()
        val request = home.askForTheCamera()
        val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }

        // Denied with a rationale still to show: no dialog, no scanner.
        request.requestedPermissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        // While a rationale can still be shown, a denial neither shows the settings dialog nor
        // starts anything.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(home.nextStarted())

        // With no rationale left, the denial counts as final: a dialog offers to open the app's
        // details settings.
        request.requestedPermissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("开启", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val settings = home.nextStarted()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The data URI is package: followed by this app's own package name, which is the form the
        // details settings action reads.
        assertEquals("package:" + home.packageName, settings.dataString)
    }
}
