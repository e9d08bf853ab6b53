/*
 * Shows a random entry from the poetry string array, swaps in another random entry on each "next"
 * tap, and copies the displayed text to the clipboard on request. The back button finishes the
 * activity.
 */
package com.brineto.hh.hwcleandoctor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cleancleandd.minecleandoctor.R

class PoetryActivity : BaseActivity(R.layout.activity_poetry) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.poetry_back).setOnClickListener { finish() }
        val poetryLists = resources.getStringArray(R.array.poetry)
        // random throws on an empty array, so the poetry resource needs at least one entry. Draws
        // are independent, so "next" can repeat the current text.
        findViewById<AppCompatTextView>(R.id.poetry_content).text = poetryLists.random()

        findViewById<TextView>(R.id.poetry_next).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.poetry_content).text = poetryLists.random()
        }

        findViewById<TextView>(R.id.poetry_copy).setOnClickListener {
            try {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE)
                        as ClipboardManager
                // Reads the view at tap time, so the copied text is the latest pick. The first
                // argument is the clip's label, not part of the text.
                val clipData = ClipData.newPlainText(
                    "诗词赏析",
                    findViewById<AppCompatTextView>(R.id.poetry_content).text
                )
                clipboardManager.setPrimaryClip(clipData)
                ToastUtil.show("复制成功")
            } catch (e: Exception) {
                // A failure is only printed, and the success toast is skipped.
                e.printStackTrace()
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PoetryActivity::class.java))
        }
    }

}
