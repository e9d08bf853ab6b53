/*
 * Runs the home screen: a cache-size figure, the scan-and-clean flow, and a list of five extra
 * features. onCreate fills the cache view from the stored scanStp timestamp, wires the click
 * targets and builds the feature list, whose item clicks arrive in invoke. What a clean tap does
 * depends on two in-memory flags, scanPending and cleanPending, and on the timestamp held in
 * shared preferences named after the app name string. A denied camera or storage request returns
 * through onRequestPermissionsResult, which may show a dialog that opens the app settings.
 */
package com.brineto.hh.hwcleandoctor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cleancleandd.minecleandoctor.R
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implementing (Int) -> Unit lets the activity itself serve as the adapter's item click listener;
 * invoke receives the clicked position.
 */
class MainActivity : BaseActivity(R.layout.activity_main), (Int) -> Unit {
    /**
     * Built on first use; one instance is reused for every denial, and checkPermissionGrants
     * overwrites its message before each show.
     */
    private val permissionDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setMessage("没有该权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton("开启") { dialog, _ ->
                dialog.dismiss()
                PermissionUtils.openAppSettings(this)
            }.create()
    }

    /**
     * True until the first expired tap launches the clean animation directly; later expired taps
     * run the simulated scan. It is not persisted, so a recreated activity starts true again.
     */
    private var scanPending = true
    /**
     * Set only when a simulated scan finishes; the next tap then launches mode 1 whatever the
     * timestamp says, and clears it.
     */
    private var cleanPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        updateCacheView()

        findViewById<LottieAnimationView>(R.id.top_lottie).setOnClickListener {
            startScanAndClean()
        }
        findViewById<TextView>(R.id.tv_cache_clean).setOnClickListener {
            startScanAndClean()
        }
        findViewById<LinearLayout>(R.id.fun_clean).setOnClickListener {
            startScanAndClean()
        }
        findViewById<LinearLayout>(R.id.fun_jiasu).setOnClickListener {
            LottiePreManagerActivity.launch(this, 2)
        }
        findViewById<LinearLayout>(R.id.fun_cool).setOnClickListener {
            LottiePreManagerActivity.launch(this, 3)
        }
        findViewById<ImageView>(R.id.home_setting).setOnClickListener {
            SettingActivity.launch(this)
        }
        setupFunctionList()
    }

    /**
     * A missing key reads as 0, so a first run counts as expired. A stamp 200000 ms old exceeds
     * the 180000 ms window and returns true; one 100000 ms old returns false. The test is strict,
     * so exactly 180000 ms still counts as fresh.
     */
    private fun isScanExpired(): Boolean {
        val preSp = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
        val scanStp = preSp.getLong("scanStp", 0L)
        val interval = 3 * 60 * 1000L
        return System.currentTimeMillis() - scanStp > interval
    }

    private fun updateCacheView() {
        if (isScanExpired()) {
            // Picks a whole number of KiB from 100000 to 700000 inclusive and multiplies by 1024,
            // giving 102400000 to 716800000 bytes.
            val cacheBytes = ((100000..700000).random().toLong()) * 1024
            findViewById<TextView>(R.id.tv_cache_size).text = SizeFormatter.format(cacheBytes)
            findViewById<TextView>(R.id.tv_cache_clean).text = "立即优化"
        } else {
            findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
            findViewById<TextView>(R.id.tv_cache_clean).text = "重新扫描"
        }
    }

    /**
     * A pending clean (set by a finished scan) is taken first: the tap launches mode 1 and stamps
     * the time. Otherwise, within 3 minutes of scanStp a tap shows a toast; once expired, the first
     * tap on a fresh home launches mode 1 and stamps the time, and later taps run the 500 ms
     * simulated scan.
     */
    private fun startScanAndClean() {
        // The coroutine runs on the main thread so it can change views directly, and it belongs to
        // lifecycleScope, so the 500 ms delay below is cancelled if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            // A pending clean is served even inside the 3-minute window. Because that branch
            // rewrites scanStp, taps during the next 3 minutes reach the toast.
            if (cleanPending || !isScanExpired()) {
                if (cleanPending) {
                    // 已扫描完成，进入清理动画页面
                    LottiePreManagerActivity.launch(this@MainActivity, 1)
                    cleanPending = false
                    findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
                    findViewById<TextView>(R.id.tv_cache_clean).text = "重新扫描"
                    val sp = getSharedPreferences(
                        this@MainActivity.getString(R.string.app_name),
                        MODE_PRIVATE
                    )
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the next tap already sees the new stamp.
                    sp.edit().putLong("scanStp", System.currentTimeMillis()).apply()
                } else {
                    // 3分钟内已清理过 → 提示
                    ToastUtil.show("手机很干净，请稍后再试")
                }
                return@launch
            }

            if (scanPending) {
                // 第一次点 → 进入动画页面
                LottiePreManagerActivity.launch(this@MainActivity, 1)
                scanPending = false
                findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
                findViewById<TextView>(R.id.tv_cache_clean).text = "重新扫描"

                val sp = getSharedPreferences(
                    this@MainActivity.getString(R.string.app_name),
                    MODE_PRIVATE
                )
                sp.edit().putLong("scanStp", System.currentTimeMillis()).apply()
            } else {
                // 模拟扫描，随后显示随机缓存大小
                findViewById<TextView>(R.id.tv_cache_clean).text = "扫描中..."
                // Suspends without blocking the main thread. A second tap during these 500 ms
                // finds cleanPending still false and starts another simulated scan.
                delay(500)
                val cacheBytes = ((100000..700000).random().toLong()) * 1024
                findViewById<TextView>(R.id.tv_cache_size).text = SizeFormatter.format(cacheBytes)
                findViewById<TextView>(R.id.tv_cache_clean).text = "立即优化"

                cleanPending = true
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun setupFunctionList() {
        // Insertion order fixes each entry's position, 0 to 4, which is the value invoke switches
        // on.
        val dataList = LinkedList<FunctionBean>()

        dataList.add(
            FunctionBean(
                "应用管理",
                "手机APP精准管理",
                R.drawable.icon_app,
                R.drawable.bg_purple_sub,
                "精准管理"
            )
        )
        dataList.add(
            FunctionBean(
                "极速扫描",
                "二维码扫描器",
                R.drawable.icon_scan,
                R.drawable.bg_blue_sub,
                "立即扫描"
            )
        )
        dataList.add(
            FunctionBean(
                "诗词赏析",
                "品味经典诗词",
                R.drawable.icon_poetry,
                R.drawable.bg_green_sub,
                "开始鉴赏"

            )
        )
        dataList.add(
            FunctionBean(
                "悬浮窗管理",
                "悬浮窗管家",
                R.drawable.icon_xunafu,
                R.drawable.bg_blue_2_sub,
                "一键管理"

            )
        )
        dataList.add(
            FunctionBean(
                "电池性能",
                "电池使用详细",
                R.drawable.icon_battery,
                R.drawable.bg_red_sub,
                "即刻查看"

            )
        )

        val adapter = FunctionAdapter(this, dataList)
        adapter.onItemClickListener = this
        findViewById<RecyclerView>(R.id.fun_recycle).adapter = adapter
        findViewById<RecyclerView>(R.id.fun_recycle).addItemDecoration(SpacingItemDecoration())
        findViewById<RecyclerView>(R.id.fun_recycle).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.fun_recycle).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.fun_recycle).adapter?.notifyDataSetChanged()
    }

    /**
     * Positions follow the order of dataList in setupFunctionList; any other position does
     * nothing.
     */
    override fun invoke(position: Int) {
        when (position) {
            0 -> {
                val appIntent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
                appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(appIntent)

            }

            1 -> {
                // The scanner opens only when both are granted. Otherwise they are requested under
                // the code derived from the "SCAN_QR_CODE" key, and onRequestPermissionsResult
                // matches that code to continue.
                val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

                if (!PermissionUtils.hasPermission(this, permissions)) {
                    val codeScanPermissionCode = ToastUtil.requestCode("SCAN_QR_CODE")
                    PermissionUtils.requestPermission(this, permissions, codeScanPermissionCode)
                } else {
                    ScanQrCodeActivity.launch(this)
                }
            }

            2 -> {
                PoetryActivity.launch(this)
            }

            3 -> {
                // The overlay-permission settings screen exists from API 23 (M); older versions
                // get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 确保设备支持悬浮窗权限
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    startActivity(intent)

                } else {
                    ToastUtil.show("您的手机不支持该功能")

                }
            }

            4 -> {
                val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                // Checks that some activity handles the battery-usage action, because
                // startActivity throws ActivityNotFoundException when none does.
                if (packageManager.resolveActivity(intent, 0) != null) {
                    startActivity(intent)
                } else {
                    ToastUtil.show("您的手机不支持该功能")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The code is computed again from the same key that was used in the request, so both
        // places must pass the same string for the result to match.
        when (requestCode) {
            ToastUtil.requestCode("SCAN_QR_CODE") -> {
                checkPermissionGrants(
                    permissions = permissions,
                    grantResults = grantResults,
                    denyMessage = "没有此权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限",
                    requestCode = requestCode
                ) {
                    ScanQrCodeActivity.launch(this)
                }
            }
        }
    }

    /**
     * Walks the grant results in step with the permissions. Any denial clears allGranted, so
     * onGranted runs only when every permission was granted. Example: camera granted, storage
     * denied with no rationale to show leads to the settings dialog, and the scanner is not
     * launched.
     */
    private fun checkPermissionGrants(
        permissions: Array<String>,
        grantResults: IntArray,
        denyMessage: String,
        requestCode: Int,
        onGranted: (() -> Unit)? = null
    ) {
        var allGranted = true
        for (index in permissions.indices) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                    permissionDialog.setMessage(denyMessage)
                    permissionDialog.show()
                    // AlertDialog creates its buttons during show, so padding is set afterwards:
                    // 20 dp converted to pixels on every side.
                    permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding(
                        ToastUtil.dpToPx(20f).toInt(),
                        ToastUtil.dpToPx(20f).toInt(),
                        ToastUtil.dpToPx(20f).toInt(),
                        ToastUtil.dpToPx(20f).toInt()
                    )
                    permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding(
                        ToastUtil.dpToPx(20f).toInt(),
                        ToastUtil.dpToPx(20f).toInt(),
                        ToastUtil.dpToPx(20f).toInt(),
                        ToastUtil.dpToPx(20f).toInt()
                    )
                }
                allGranted = false
            }
        }
        if (allGranted) {
            onGranted?.invoke()
        }
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
