/*
 * Checks the smaller pages under Robolectric. These are the poetry page's next and copy buttons,
 * the settings list's four rows and their targets, the feedback form's field checks and delayed
 * success, and the about page's version and back button. Each test builds its activity through
 * setup() and reads results from views, toasts, the clipboard or the intents the shadow activity
 * started.
 */
package com.brineto.hh.hwcleandoctor

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cleancleandd.minecleandoctor.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    @Test
    fun poetryShowsNextAndCopiesTheShownPoem() {
        val page = Robolectric.buildActivity(PoetryActivity::class.java).setup().get()
        val poems = page.resources.getStringArray(R.array.poetry).toList()
        val content = page.findViewById<TextView>(R.id.poetry_content)
        assertTrue(content.text.toString() in poems)
        val shown = mutableSetOf<String>()
        // Forty taps must show at least two different poems, each taken from the poetry array; the
        // test fixes neither their order nor their count.
        repeat(40) {
            page.findViewById<TextView>(R.id.poetry_next).performClick()
            shown += content.text.toString()
        }
        assertTrue(poems.containsAll(shown) && shown.size > 1)

        // Copy takes whichever poem is shown now, which is the last one reached by the taps.
        page.findViewById<TextView>(R.id.poetry_copy).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(content.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsRowsOpenTheirPagesAndTheLastHasNoDivider() {
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.setting_recycle)
        // All four rows must be bound for their view holders to be found.
        val rows = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("意见反馈", "用户协议", "隐私条款", "关于我们"), rows.map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        // Only the last row hides its divider line.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.setting_item_line).visibility })

        // Each click is paired with reading one started intent, so opened lines up with rows by
        // index.
        val opened = rows.map {
            it.performClick()
            shadowOf(page).nextStartedActivity
        }
        assertEquals(
            listOf(FeedUsActivity::class.java, WebViewActivity::class.java, WebViewActivity::class.java, AboutUsActivity::class.java).map { it.name },
            opened.map { it.component?.className })
        // The agreement row opens a page titled differently from its row label, while the privacy
        // row keeps its label as the title.
        assertEquals("用户服务协议" to UrlConstants.userUrl, opened[1].getStringExtra("title") to opened[1].getStringExtra("url"))
        assertEquals("隐私条款" to UrlConstants.privacyUrl, opened[2].getStringExtra("title") to opened[2].getStringExtra("url"))
    }

    @Test
    fun feedbackNeedsBothFieldsThenReportsSuccess() {
        val page = Robolectric.buildActivity(FeedUsActivity::class.java).setup().get()
        val commit = page.findViewById<TextView>(R.id.feedback_commit)
        val progress = page.findViewById<ProgressBar>(R.id.feedback_progress_bar)
        // The feedback text is checked before the contact field, so with both empty the first
        // toast asks for the feedback.
        commit.performClick()
        assertEquals("请填写反馈信息", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.feedback_content).setText("扫描页很好用")
        commit.performClick()
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast())
        // Failed checks never show the progress bar.
        assertEquals(View.GONE, progress.visibility)

        page.findViewById<EditText>(R.id.feedback_phone_num).setText("13800000000")
        commit.performClick()
        assertEquals(View.VISIBLE, progress.visibility)
        assertFalse(page.isFinishing)
        // Success is delayed: the page stays open until the clock moves, here by 2 seconds, then
        // it shows a toast and finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndBackCloses() {
        val page = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The version field shows 1.0.
        assertEquals("1.0", page.findViewById<TextView>(R.id.about_us_version_code).text.toString())
        page.findViewById<ImageView>(R.id.about_us_back).performClick()
        assertTrue(page.isFinishing)
    }
}
