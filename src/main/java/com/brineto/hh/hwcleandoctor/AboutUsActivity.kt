/*
 * Shows an about screen where the back icon closes the activity and the version field gets a fixed
 * text rather than a value read from the package.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cleancleandd.minecleandoctor.R

class AboutUsActivity : BaseActivity(R.layout.activity_about_us) {
    companion object {
        /**
         * Builds a plain explicit intent with no extra flags, so the caller's context decides
         * which task the screen opens in.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.about_us_back).setOnClickListener {
            onBackClick(it)
        }

        findViewById<TextView>(R.id.about_us_version_code).setText("1.0")
    }
}
