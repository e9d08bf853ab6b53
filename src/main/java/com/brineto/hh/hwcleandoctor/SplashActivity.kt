/*
 * Shows the splash screen and decides where to go next. After layout has run, it reads the
 * "privacy" flag written by PrivacyPolicyActivity. It then either waits two seconds and opens
 * MainActivity, or sends the user to the policy screen, finishing itself either way.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.cleancleandd.minecleandoctor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java))
        }

        private fun checkPrivacyAndNavigate(activity: SplashActivity) {
            val sp = activity.getSharedPreferences(activity.getString(R.string.app_name), MODE_PRIVATE)
            val isAgree = sp.getBoolean("privacy", false)
            if (isAgree) {
                // The wait runs in lifecycleScope, so it is cancelled if the activity is destroyed
                // first, and openMainAndFinish skips navigation when the activity is already
                // finishing.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(2000L)
                    activity.openMainAndFinish()
                }
            } else {
                PrivacyPolicyActivity.start(activity)
                activity.finish()
            }
        }
    }

    private fun openMainAndFinish() {
        if (!isFinishing) {
            MainActivity.start(this)
            finish()
        }
    }

    /**
     * Back is ignored, so the splash cannot be left before it navigates on its own.
     */
    override fun onBackPressed() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ConstraintLayout>(R.id.splash_parent).post {
            checkPrivacyAndNavigate(this)
        }
    }
}
