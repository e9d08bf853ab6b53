/*
 * Displays the result title and message for the task type passed by the animation screen. The
 * screen closes on either the back icon or a tap on the message. showResult maps the type, read
 * once from the launching intent, to a fixed pair of strings.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cleancleandd.minecleandoctor.R

class LottieEndManagerActivity : BaseActivity(R.layout.activity_lottie_end_manager) {
    companion object {
        fun start(context: Activity, type: Int) {
            val intent = Intent(context, LottieEndManagerActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra yields 1, so an intent without type shows the same text as type 1.
     */
    private val type by lazy { intent.getIntExtra("type",1) }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onResultClick(view: View) {
        finish()
    }

    private fun showResult() {
        // Types other than 1, 2 and 3, for example 0 or 7, fall back to the pair used for 1, so
        // the screen never shows empty labels.
        val (title, content) = when (type) {
            1 -> Pair("极效速清","清理完成")
            2 -> Pair("闪电加速","加速完毕")
            3 -> Pair("冷霆降温","降温完成")
            else -> Pair("极效速清","清理完成")
        }

        findViewById<TextView>(R.id.result_title).setText(title)
        findViewById<TextView>(R.id.result_content).setText(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showResult()

        findViewById<ImageView>(R.id.lottie_end_back).setOnClickListener {
            onBackClick(it)
        }

        findViewById<TextView>(R.id.result_content).setOnClickListener {
            onResultClick(it)
        }
    }
}
