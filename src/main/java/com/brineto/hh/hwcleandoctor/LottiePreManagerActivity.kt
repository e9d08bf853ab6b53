/*
 * Plays a full-screen Lottie animation and a hint, both chosen by the task type. When the
 * animation ends, it opens the result screen with the same type and closes itself. onCreate sets
 * window features and system-UI flags before the base setup, then starts playback. The back key is
 * swallowed, so reaching the animation's end is the exit this screen provides.
 */
package com.brineto.hh.hwcleandoctor

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.cleancleandd.minecleandoctor.R

class LottiePreManagerActivity : BaseActivity(R.layout.activity_lottie_pre_manager) {
    companion object {
        fun launch(context: Activity, type: Int) {
            val intent = Intent(context, LottiePreManagerActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val type by lazy { intent.getIntExtra("type",1) }

    /**
     * Passing type along keeps both screens on the same task. Finishing here means back from the
     * result screen skips this one.
     */
    private fun navigateToEnd() {
        LottieEndManagerActivity.start(this, type)
        finish()
    }

    /**
     * requestWindowFeature only takes effect before content is added to the window, which is why
     * onCreate calls this ahead of super.onCreate.
     */
    private fun setupWindow() {
        // 全屏适配
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun onAnimationFinished() {
        navigateToEnd()
    }

    private fun hideSystemUi() {
        try {
            val currentApiVersion = Build.VERSION.SDK_INT
            // API 12 to 18 get plain hide flags. API 19 and up get immersive mode with a stable
            // layout and a translucent navigation bar. Older versions stay unchanged.
            if (currentApiVersion in Build.VERSION_CODES.HONEYCOMB_MR1..Build.VERSION_CODES.JELLY_BEAN_MR2) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playAnimation() {
        val lottieAnimation = findViewById<LottieAnimationView>(R.id.lottie_manager_container)

        // 重置 Lottie 动画
        lottieAnimation.cancelAnimation()
        lottieAnimation.clearAnimation()
        // Dropping earlier listeners keeps a replayed animation from calling navigateToEnd more
        // than once.
        lottieAnimation.removeAllAnimatorListeners()

        // 获取参数，设置 Lottie 动画文件和文字描述
        var hint = "极效清理中..."

        // Unknown types reuse the type-1 file and keep the initial hint. For example, type 2 loads
        // 加速.json with its own hint.
        val animRes = when(type) {
            1 -> "清理.json".also { hint = "极效清理中..." }
            2 -> "加速.json".also { hint = "闪电加速中..." }
            3 -> "降温.json".also { hint = "冷霆降温中..." }
            else -> "清理.json"
        }
        // The String overload loads the named file from the app's assets.
        lottieAnimation.setAnimation(animRes)
        findViewById<TextView>(R.id.lottie_pre_hint).setText(hint)

        // 播放结束后自动进入结果页，并关闭当前页
        lottieAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationFinished()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        lottieAnimation.playAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindow()
        hideSystemUi()
        super.onCreate(savedInstanceState)
        playAnimation()
    }

    override fun onBackPressed() {
        // 拦截 Back 退出
    }
}
