/*
 * Robolectric tests that press the content menu's buttons and drawer items and check which content
 * page each one starts, and when. Each test sets LoadingActivity.INTERSTITIAL before building the
 * menu, because InterstitialAd loads only for a non-blank id. Its callbacks are posted to the main
 * looper, so the tests idle that looper before reading the next started activity. The last test
 * builds the page directly from a contentID extra and checks the asset it loads and that Up
 * finishes it.
 */
package com.Zentefen.Mjuefder

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The content menu (MenuActivity) and the page it opens (WebActivity). */
@RunWith(RobolectricTestRunner::class)
class ContentTest {
    /**
     * A getter, so each use fetches the shadow of the main looper of the test that is running.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun launch(interstitial: String): MenuActivity {
        // Set before setup() so that the id in effect while the menu is created is the one this
        // test passes.
        LoadingActivity.INTERSTITIAL = interstitial
        return Robolectric.buildActivity(MenuActivity::class.java).setup().get()
    }

    private fun MenuActivity.press(id: Int): Intent? {
        findViewById<View>(id).performClick()
        // The click may post ad callbacks to the main looper, and idling runs them so any started
        // activity is recorded before it is read.
        looper.idle()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun contentsThreeAndFourOpenAtOnce() {
        val activity = launch("full-id")
        val web3 = activity.press(R.id.web3)!!
        assertEquals(WebActivity::class.java.name, web3.component?.className)
        assertEquals(3, web3.getIntExtra("contentID", 0))

        // Content 4 is reached through the navigation drawer's menu item rather than a button.
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.web4, 0)
        looper.idle()
        assertEquals(4, shadowOf(activity).nextStartedActivity.getIntExtra("contentID", 0))
    }

    @Test
    fun loadedAdShowsBeforeContentOneOnce() {
        val activity = launch("full-id")
        // The ad has loaded; the next load, after it closes, fails.
        val ad = MenuActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        (ad.get(activity) as InterstitialAd).adUnitId = ""
        activity.findViewById<View>(R.id.web1).performClick()
        // Runs only the first queued task, after which no page has started yet, so the click alone
        // does not start content 1.
        looper.runOneTask()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Full idling lets the ad's posted open and close run, and then content 1 starts; the
        // second null check shows it starts once, not again when the reload fails.
        looper.idle()
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("contentID", 0))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun contentTwoOpensAtOnceWithoutAd() {
        // A blank id makes the ad's load fail, so no ad is ready; launching starts nothing, and
        // the press starts content 2 directly.
        val activity = launch("")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(2, activity.press(R.id.web2)?.getIntExtra("contentID", 0))
    }

    @Test
    fun pageLoadsItsAssetAndUpFinishes() {
        val intent = Intent(Intent.ACTION_VIEW).putExtra("contentID", 4)
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // The loaded URL ends in the content number before .html, here 4.
        val url = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals("file:///android_asset/hfxdeooi_4.html", url)
        val page = activity.assets.open(url.removePrefix("file:///android_asset/")).reader().readText()
        assertTrue(page.contains("Content 4"))

        // Up must finish the page rather than start another screen.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
