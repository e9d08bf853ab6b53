/*
 * Covers the start flow under Robolectric. A splash screen without recorded consent sends the user
 * to the privacy screen. Agreeing stores the "privacy" flag and returns to the splash, which then
 * opens the home screen after a delay. Further tests check the two links in each consent text, the
 * disagree dialog's buttons, and that back is ignored on the consent and animation screens.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cleancleandd.minecleandoctor.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun consentGatesTheSplashAndAgreeLeadsToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without the flag, the splash forwards as soon as its posted work runs, and finishes
        // itself.
        ShadowLooper.idleMainLooper()
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)

        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        privacy.findViewById<TextView>(R.id.tv_agree).performClick()
        val prefs = privacy.getSharedPreferences(privacy.getString(R.string.app_name), Context.MODE_PRIVATE)
        // Consent lives in the app_name preferences, which the splash reads on its next start.
        assertTrue(prefs.getBoolean("privacy", false))
        assertEquals(SplashActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component?.className)
        assertTrue(privacy.isFinishing)

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With consent stored, nothing has started after 1.5 seconds but the home screen has after
        // 2.5, so the splash delay falls between the two.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(again).nextStartedActivity)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun consentTextsCarryTwoLinksThatOpenThePolicyPages() {
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        // Each consent text must carry two links, the agreement first and the privacy terms
        // second.
        for (id in listOf(R.id.tv_first, R.id.tv_second)) {
            val view = privacy.findViewById<TextView>(id)
            val text = view.text as Spanned
            assertFalse(text.contains("—s"))
            val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            assertEquals(2, links.size)
            val expected = listOf("用户服务协议" to UrlConstants.userUrl, "隐私条款" to UrlConstants.privacyUrl)
            links.forEachIndexed { i, link ->
                link.onClick(view)
                val started = shadowOf(privacy).nextStartedActivity
                assertEquals(WebViewActivity::class.java.name, started.component?.className)
                assertEquals(expected[i], started.getStringExtra("title") to started.getStringExtra("url"))
                // Pages load over TLS: a cleartext address is blocked by the platform.
                assertTrue(started.getStringExtra("url")!!.startsWith("https://"))
            }
        }
    }

    @Test
    fun disagreeDialogFirstButtonStaysSecondLeaves() {
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        privacy.findViewById<TextView>(R.id.tv_dis_agree).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button only dismisses the dialog and leaves the user on the consent screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertFalse(privacy.isFinishing)

        // The dialog is opened again because the first was dismissed; its negative button closes
        // the consent screen.
        privacy.findViewById<TextView>(R.id.tv_dis_agree).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun backIsIgnoredOnConsentAndAnimationScreens() {
        // The animation screen is taken before it becomes visible, while its animation plays.
        for (type in listOf(PrivacyPolicyActivity::class.java, LottiePreManagerActivity::class.java)) {
            // Create, start and resume stop short of setup()'s visible step, so a finishing state
            // could only come from the back press.
            val activity = Robolectric.buildActivity(type).create().start().resume().get()
            activity.onBackPressed()
            assertFalse(type.simpleName, activity.isFinishing)
        }
    }
}
