/*
 * Drives the animation screen and its result screen under Robolectric, for each task type. For
 * types 1 to 3 it opens LottiePreManagerActivity with the "type" extra and checks the hint. It
 * then builds LottieEndManagerActivity from the intent that screen started and compares the title
 * and content texts. A type outside that range checks the end screen's fallback texts and that
 * tapping the content closes it.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Intent
import android.widget.TextView
import com.cleancleandd.minecleandoctor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnimationTest {
    /**
     * Builds the given screen from an explicit intent; a null kind leaves the "type" extra out
     * entirely.
     */
    private fun <T : BaseActivity> open(type: Class<T>, kind: Int?) = Robolectric.buildActivity(
        type, Intent(RuntimeEnvironment.getApplication(), type).apply { if (kind != null) putExtra("type", kind) }
    ).setup().get()

    @Test
    fun eachTypePlaysItsAnimationThenOpensItsResult() {
        val expected = mapOf(
            1 to listOf("极效清理中...", "极效速清", "清理完成"),
            2 to listOf("闪电加速中...", "闪电加速", "加速完毕"),
            3 to listOf("冷霆降温中...", "冷霆降温", "降温完成")
        )
        for ((type, texts) in expected) {
            val pre = open(LottiePreManagerActivity::class.java, type)
            assertEquals(texts[0], pre.findViewById<TextView>(R.id.lottie_pre_hint).text.toString())
            // Robolectric runs the frames while the activity becomes visible, so the two
            // seconds have played by the end of setup().
            val next = shadowOf(pre).nextStartedActivity
            assertEquals(LottieEndManagerActivity::class.java.name, next.component?.className)
            // The type must be forwarded unchanged; 0, the default passed to getIntExtra, would
            // mean the extra went missing.
            assertEquals(type, next.getIntExtra("type", 0))
            assertTrue(pre.isFinishing)

            // The end screen is built from the exact intent the animation screen started, so it
            // sees the extras as forwarded.
            val end = Robolectric.buildActivity(LottieEndManagerActivity::class.java, next).setup().get()
            assertEquals(texts[1], end.findViewById<TextView>(R.id.result_title).text.toString())
            assertEquals(texts[2], end.findViewById<TextView>(R.id.result_content).text.toString())
        }
    }

    @Test
    fun unknownTypeGetsTheCleanupResultAndTappingTheTextCloses() {
        // 9 is outside 1..3, so the end screen falls back to the cleanup texts, the same ones type
        // 1 shows.
        val end = open(LottieEndManagerActivity::class.java, 9)
        assertEquals("极效速清", end.findViewById<TextView>(R.id.result_title).text.toString())
        assertEquals("清理完成", end.findViewById<TextView>(R.id.result_content).text.toString())
        end.findViewById<TextView>(R.id.result_content).performClick()
        assertTrue(end.isFinishing)
    }
}
