/*
 * Shows a web page with a title bar and a back button. The start function packs a title and a URL
 * into intent extras. onCreate configures the WebView, then reads those extras, sets the title and
 * loads the URL. A missing or empty url extra finishes the activity before anything loads.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.cleancleandd.minecleandoctor.R

class WebViewActivity : BaseActivity(R.layout.activity_web_view){

    companion object{
        /**
         * The "title" and "url" keys must match the names onCreate reads back.
         */
        fun start(context: Context,title:String, url:String){
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.web_view_back).setOnClickListener {
            finish()
        }
        findViewById<WebView>(R.id.web_container).apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowContentAccess = true
            // Pages loaded from file URLs cannot read other files or content from other origins.
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.useWideViewPort = true
            settings.setAppCacheEnabled(true)
            // Returning true consumes long presses, so the WebView's default long-press handling
            // does not run.
            setOnLongClickListener {
                true
            }
        }

        // The elvis branch finishes the activity and also returns from onCreate, so nothing below
        // runs.
        val url = intent.getStringExtra("url") ?: return finish()
        if (url.isEmpty()) return finish()
        findViewById<TextView>(R.id.web_title).text = intent.getStringExtra("title")

        findViewById<WebView>(R.id.web_container).apply {
            loadUrl(url)
            setOnLongClickListener {
                true
            }
        }
    }
}
