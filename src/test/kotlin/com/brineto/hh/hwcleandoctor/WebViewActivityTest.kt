/*
 * Checks how WebViewActivity handles its "title" and "url" extras. A real address sets the title
 * bar and is loaded into the WebView; a null or empty address finishes the page without loading
 * anything.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.cleancleandd.minecleandoctor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * The title is always the privacy one; putExtra with a null String still stores the key, with
     * a null value.
     */
    private fun open(url: String?) = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("title", "隐私条款").putExtra("url", url)
    ).setup().get()

    @Test
    fun showsTitleAndLoadsTheAddress() {
        val page = open(UrlConstants.privacyUrl)
        assertFalse(page.isFinishing)
        assertEquals("隐私条款", page.findViewById<TextView>(R.id.web_title).text.toString())
        assertEquals(UrlConstants.privacyUrl, shadowOf(page.findViewById<WebView>(R.id.web_container)).lastLoadedUrl)
    }

    @Test
    fun missingOrEmptyAddressClosesThePage() {
        for (url in listOf(null, "")) {
            val page = open(url)
            assertTrue(page.isFinishing)
            // The shadow WebView records the last loadUrl, so null means no load was attempted.
            assertEquals(null, shadowOf(page.findViewById<WebView>(R.id.web_container)).lastLoadedUrl)
        }
    }
}
