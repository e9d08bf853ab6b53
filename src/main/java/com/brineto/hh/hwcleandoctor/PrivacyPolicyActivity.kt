/*
 * Shows the privacy-policy consent screen that gates the app. Two text views get policy text with
 * tappable links to the user agreement and the privacy terms. Agreeing stores a "privacy" flag in
 * SharedPreferences named after the app name, then moves to SplashActivity. Disagreeing opens a
 * dialog whose only choices are going back to this screen or finishing it. SplashActivity reads
 * the same flag and preferences name, so the two must stay in step.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.cleancleandd.minecleandoctor.R

class PrivacyPolicyActivity : BaseActivity(R.layout.activity_privacy_policy) {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyPolicyActivity::class.java))
        }

        /**
         * The positive button only closes the dialog and leaves the user on the policy text; the
         * negative button finishes this activity.
         */
        private fun showDisagreeDialog(activity: PrivacyPolicyActivity, view: View) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("无权限说明")
            builder.setMessage("很抱歉的告诉您，您需要同意本隐私政策才能继续使用\n您若不同意本隐私政策，很遗憾我们将无法为您提供服务")
            builder.setPositiveButton("查看隐私信息") { dialog, which ->
                ignoreDialog(dialog, which)
            }
            builder.setNegativeButton("不同意并退出") { dialog, which ->
                exitApp(activity, dialog, which)
            }
            builder.show()
        }

        /**
         * Does nothing, because AlertDialog buttons close the dialog themselves, so "view privacy
         * info" just returns to the screen.
         */
        private fun ignoreDialog(di: DialogInterface, i: Int) { }

        private fun exitApp(activity: PrivacyPolicyActivity, di: DialogInterface, i: Int) {
            activity.finish()
        }

        private fun onAgreeClick(activity: PrivacyPolicyActivity, view: View) {
            // The flag is written before SplashActivity starts, and SplashActivity reads it from
            // this same file. apply() writes to disk later but updates the in-memory value at
            // once, so that read sees true.
            val sp = activity.getSharedPreferences(activity.getString(R.string.app_name), MODE_PRIVATE)
            sp.edit().putBoolean("privacy", true).apply()
            SplashActivity.start(activity)
            activity.finish()
        }
    }


    // The text is split on "—s" and the two clickable policy links are inserted between the parts
    private fun setupPolicyText(stringRes: Int, view: AppCompatTextView) {
        // The resource string must hold the separator at least twice to give three parts, or
        // split[1] or split[2] throws. For example, "A—sB—sC" becomes A, then the user-policy
        // link, then B, then the privacy link, then C.
        val str = getString(stringRes)
        val fcs1 = ForegroundColorSpan(Color.parseColor("#3470D8"))
        val fcs2 = ForegroundColorSpan(Color.parseColor("#3470D8"))
        val userPolicy = SpannableString(getString(R.string.user_policy))
        userPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@PrivacyPolicyActivity, "用户服务协议", UrlConstants.userUrl)
            }

            // Drops the default link underline; the link color comes from the separate
            // ForegroundColorSpan set just after.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, userPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        userPolicy.setSpan(fcs1, 0, userPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val privacyPolicy = SpannableString(getString(R.string.privacy_policy))
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@PrivacyPolicyActivity, "隐私条款", UrlConstants.privacyUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, privacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        privacyPolicy.setSpan(fcs2, 0, privacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val split = str.split("—s")
        val text = SpannableStringBuilder()
            .append(split[0])
            .append(userPolicy)
            .append(split[1])
            .append(privacyPolicy)
            .append(split[2])
        // A transparent highlight hides the tap background, and LinkMovementMethod is what lets
        // the ClickableSpans receive taps at all.
        view.highlightColor = Color.TRANSPARENT
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = text
    }

    /**
     * Back is ignored, so the screen can only be left through the agree or disagree buttons.
     */
    override fun onBackPressed() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvOne = findViewById<AppCompatTextView>(R.id.tv_first)
        setupPolicyText(R.string.policy_first, tvOne)

        val tvTwo = findViewById<AppCompatTextView>(R.id.tv_second)
        setupPolicyText(R.string.policy_second, tvTwo)

        findViewById<TextView>(R.id.tv_agree).setOnClickListener { view ->
            onAgreeClick(this, view)
        }
        findViewById<TextView>(R.id.tv_dis_agree).setOnClickListener { view ->
            showDisagreeDialog(this, view)
        }
    }
}
