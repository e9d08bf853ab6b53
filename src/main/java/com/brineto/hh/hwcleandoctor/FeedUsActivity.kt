/*
 * Collects feedback text and a contact entry, checks that both are filled, then shows a progress
 * bar. After a fixed wait it reports success and closes. Nothing is sent anywhere. The delayed
 * callback on the progress bar is the only path into onSubmitDone, which hides the bar, toasts and
 * finishes.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.cleancleandd.minecleandoctor.R

class FeedUsActivity : BaseActivity(R.layout.activity_feed_us) {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedUsActivity::class.java))
        }
    }

    private fun onSubmitDone() {
        findViewById<ProgressBar>(R.id.feedback_progress_bar).visibility = View.GONE

        ToastUtil.show("反馈成功")
        finish()
    }

    /**
     * Checks run content first, then phone, and stop at the first empty field with its own toast.
     * Whitespace-only input passes, since only zero length is rejected.
     */
    private fun submitFeedback() {
        val feedbackText = findViewById<EditText>(R.id.feedback_content).text
        if (feedbackText.isNullOrEmpty()) {
            ToastUtil.show("请填写反馈信息")
            return
        }

        val phoneNum = findViewById<EditText>(R.id.feedback_phone_num).text
        if (phoneNum.isNullOrEmpty()) {
            ToastUtil.show("请填写联系方式")
            return
        }

        findViewById<ProgressBar>(R.id.feedback_progress_bar).visibility = View.VISIBLE

        // 模拟提交成功
        findViewById<ProgressBar>(R.id.feedback_progress_bar).postDelayed({ onSubmitDone() }, 2000)
    }

    private fun onCommitClick(view: View) {
        submitFeedback()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.feedback_back).setOnClickListener {
            onBackClick(it)
        }

        findViewById<TextView>(R.id.feedback_commit).setOnClickListener {
            onCommitClick(it)
        }
    }
}
